/*
 * Wraps a single BookmarkInfo so it can travel as a BaseDataModel.
 */
package com.kk.movie.mvp.model

import com.kk.movie.base.BaseDataModel
import app.data.BookmarkInfo

class BrowserBookMarksModel(val bookMarksInfo: BookmarkInfo): BaseDataModel()
