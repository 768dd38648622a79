/*
 * Opens the bookmarks database and keeps one session on it for all DAO access. init must run
 * before daoSession is read, because the lateinit property throws until it is set.
 */
package app.db

import android.content.Context
import com.kk.movie.gen.DaoMaster
import com.kk.movie.gen.DaoSession

/**
 * Holds the one session on the bookmarks database file.
 */
object DaoManager {
    private const val DB_NAME = "bookmarks.db"

    lateinit var daoSession: DaoSession
        private set

    /**
     * Opens (creating it the first time) the database file in the app's database folder.
     */
    @JvmStatic
    fun init(context: Context) {
        val helper = DaoMaster.OpenHelper(context.applicationContext, DB_NAME)
        daoSession = DaoMaster(helper.writableDb).newSession()
    }
}
