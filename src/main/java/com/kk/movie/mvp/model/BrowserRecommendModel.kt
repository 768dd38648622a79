/*
 * Holds a nullable URL, name and integer icon as a BaseDataModel.
 */
package com.kk.movie.mvp.model

import com.kk.movie.base.BaseDataModel

class BrowserRecommendModel(val url: String?,val name:String?,val icon: Int?)  : BaseDataModel()
