/*
 * Holds a country's recommended sites, with every field nullable; toString prints snake_case
 * labels for each field.
 */
package app.browser.recommend

class RecommendInfo {
    var userCountry: String? = null
    var countryName: String? = null
    var isShow: String? = null
    var recommendUrls: List<RecommendUrlsBean>? = null

    class RecommendUrlsBean {
        var iconUrl: String? = null
        var name: String? = null
        var url: String? = null
        /**
         * order is the only non-nullable field and starts at 0.
         */
        var order = 0
        override fun toString(): String {
            return "RecommendUrlsBean(icon_url=$iconUrl, name=$name, url=$url, order=$order)"
        }
    }

    override fun toString(): String {
        return "RecommendInfo(user_country=$userCountry, country_name=$countryName, is_show=$isShow, recommend_urls=$recommendUrls)"
    }
}
