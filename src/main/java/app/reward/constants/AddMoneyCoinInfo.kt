/*
 * Data class for an ad-reward event keyed by ad tag. The hash code defaults to empty and the
 * invite count to zero. The companion holds fixed string tags.
 */
package app.reward.constants

/**
 * 广告奖励类
 */
data class AddMoneyCoinInfo(var adTAG: String,
                            var adHashCode : String = "",
                            var invitePeoNum:Int = 0
) {

    /**
     * remark sits outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var remark:String ?= null

    companion object {
        const val SPLASH_CLICK_PRICE = "splashClickPrice"
        const val INTER_CLICK_PRICE = "interClickPrice"
        const val HOME_CLICK_PRICE = "homeClickPrice"
        const val AWARD_CLICK_PRICE = "awardClickPrice"
        const val FEED_CLICK_PRICE = "feedClickPrice"
        const val SIGN_PRICE = "signPrice"
        const val SIGN_PRICE_DOUBLE = "signPriceDouble"
        const val SIGN_WEEK_PRICE = "signWeekPrice"
        const val TAG_TO_BE_INVITE = "tag_to_be_invite"
        const val TAG_INVITE = "tag_invite"
    }
}
