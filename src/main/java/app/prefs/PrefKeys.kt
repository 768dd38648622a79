/*
 * Holds key name strings as constants in a companion object, so callers read them as PrefKeys.X
 * without creating an instance. Each value is the stored key name, so changing a value means data
 * saved under the old name is no longer found through that constant.
 */
package app.prefs

class PrefKeys {
    companion object {
        const val HOME_TAB_POSITION_KEY = "HOME_CURRENT_TAB_POSITION"
        const val TOKEN_TAG_KEY = "current_token_tag"
        const val SIGN_TAG_KEY = "current_sign_tag"
        const val WX_OPEN_ID_KEY = "current_wx_open_id"
        const val TO_BE_INVITE_ID_KEY = "current_to_be_invite_id"
        const val MONEY_KEY = "current_money"
        const val CONFIG_SERVER_KEY = "current_config_server"
        const val INVITE_PEOPLE_KEY = "current_invite_peo"
        const val HAVE_GO_TO_AD_APP_KEY = "CURRENT_HAVE_GO_TO_AD_APP"
        const val HAVE_GO_TO_FILE_MANAGER_APP_KEY = "current_have_go_to_file_manger_app"
        const val SHARE_APP_TAG_KEY = "current_share_app_tag"
    }
}
