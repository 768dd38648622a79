/*
 * Wraps an AgentWeb instance so it can be passed as a BaseDataModel.
 */
package app.browser.agentweb

import com.kk.movie.base.BaseDataModel
import com.just.agentweb.AgentWeb

class AgentWebModel(mAgentWeb:AgentWeb) :BaseDataModel(){
    var agentWeb = mAgentWeb
}
