package com.kk.movie.mvp.model

import com.kk.movie.base.BaseDataModel

/**
 * The "add bookmark" row at the head of the bookmarks list; it carries no data.
 */
class BrowserAddBookMarksModel : BaseDataModel()
