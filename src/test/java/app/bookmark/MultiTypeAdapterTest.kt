/*
 * Robolectric tests of MultiTypeAdapter on a real RecyclerView. The fixture registers Text with a
 * presenter that logs bind, unbind and payload calls, registers Other with no presenter, and
 * leaves Unknown unregistered. An AdapterDataObserver records each notification as a short string.
 * The first test covers view types, presenter creation, insert and remove notifications, partial
 * rebinds and unbindPresenters. The second covers registration order as view type, duplicate
 * registration, sorting, out-of-range positions and replaceAll.
 */
package app.bookmark

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kk.movie.base.BaseDataModel
import com.kk.movie.base.BaseDataPresenter
import com.kk.movie.base.BaseDataView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** MultiTypeAdapter over BaseListAdapter. */
@RunWith(RobolectricTestRunner::class)
class MultiTypeAdapterTest {
    class Text(val text: String) : BaseDataModel()
    class Other : BaseDataModel()
    class Unknown : BaseDataModel()

    /**
     * One plain View serves as both the row and its BaseDataView, so getView returns itself.
     */
    class ItemView(parent: ViewGroup) : View(parent.context), BaseDataView {
        override fun getView(): View = this
    }

    /** Records what the adapter asks of it. */
    class TextPresenter(view: ItemView, val log: MutableList<String>) :
        BaseDataPresenter<ItemView, Text>(view), DataCallback {
        override fun bind(model: Text) { log += "bind ${model.text}" }
        /**
         * Logs first, then lets the base class clear the row listeners.
         */
        override fun unbind() { log += "unbind"; super.unbind() }
        /**
         * As a DataCallback, the presenter receives partial changes here instead of a full bind:
         * info is the row's model and items holds the payloads.
         */
        override fun onResult(info: Any?, items: List<Any>) { log += "payload ${(info as Text).text} $items" }
    }

    class Adapter(val log: MutableList<String> = ArrayList()) : MultiTypeAdapter<BaseDataModel>() {
        override fun registerModels() {
            // Registration order sets the view type, so Text is 0 and Other is 1.
            register(Text::class.java, MultiTypeAdapter.ViewFactory { ItemView(it) },
                MultiTypeAdapter.PresenterFactory<ItemView, Text> { TextPresenter(it, log) })
            // A null presenter factory gives Other rows a holder with no presenter.
            register(Other::class.java, MultiTypeAdapter.ViewFactory { ItemView(it) }, null)
        }
    }

    /** Adapter notifications, as the attached RecyclerView receives them. */
    private fun observe(adapter: RecyclerView.Adapter<*>) = ArrayList<String>().also { events ->
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // A full reload, as sent by notifyDataSetChanged.
            override fun onChanged() { events += "reload" }
            override fun onItemRangeInserted(start: Int, count: Int) { events += "insert $start+$count" }
            override fun onItemRangeRemoved(start: Int, count: Int) { events += "remove $start+$count" }
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) { events += "change $start+$count" }
        })
    }

    /**
     * Names each row by its text, or by its class's simple name for other models.
     */
    private fun texts(adapter: Adapter) = adapter.items.map { (it as? Text)?.text ?: it.javaClass.simpleName }

    @Test
    fun listShowsInsertsRemovalsAndPayloads() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply { addView(list, 400, 400) })
        val adapter = Adapter()
        list.adapter = adapter
        val events = observe(adapter)
        // Idling the main looper for 500 ms lets the RecyclerView finish pending layout and
        // animations before the checks.
        fun layout() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        fun holder(position: Int) = list.findViewHolderForAdapterPosition(position) as MultiTypeAdapter.ModelViewHolder

        adapter.setData(arrayListOf(Text("a"), Other(), Unknown()))
        layout()
        // Unknown has no registration, so its view type is -1.
        assertEquals(listOf(0, 1, -1), (0..2).map { adapter.getItemViewType(it) })
        assertTrue(holder(0).presenter is TextPresenter)
        assertEquals(null, holder(1).presenter)
        // A holder's first bind is preceded by an unbind, so the log starts with "unbind".
        assertEquals(listOf("unbind", "bind a"), adapter.log)

        adapter.log.clear()
        events.clear()
        adapter.insert(Text("b"), 1)
        layout()
        // Inserting at 1 reports the insert and then a change for each row from 1 to the end, so
        // the rows after it rebind with their new positions.
        assertEquals(listOf("insert 1+1", "change 1+1", "change 2+1", "change 3+1"), events)
        assertEquals(listOf("a", "b", "Other", "Unknown"), texts(adapter))
        assertEquals(4, list.layoutManager!!.childCount)
        assertTrue(adapter.log.contains("bind b"))

        events.clear()
        adapter.removeAt(0)
        layout()
        // Removing row 0 reports the removal and then a change for each remaining row 0..2.
        assertEquals(listOf("remove 0+1", "change 0+1", "change 1+1", "change 2+1"), events)
        assertEquals(3, list.layoutManager!!.childCount)

        adapter.log.clear()
        adapter.notifyItemChanged(0, "title")
        layout()
        // A payload reaches the presenter through onResult, with the payloads as a list, and
        // causes no new bind.
        assertEquals(listOf("payload b [title]"), adapter.log)

        adapter.log.clear()
        adapter.unbindPresenters()
        // Each presenter the adapter holds is unbound exactly once.
        assertEquals(adapter.presenters.size, adapter.log.count { it == "unbind" })
    }

    @Test
    fun registrationPositionsAndSorting() {
        val adapter = Adapter()
        assertEquals(0, adapter.getViewType(Text::class.java))
        assertEquals(1, adapter.getViewType(Other::class.java))
        assertFalse(adapter.isRegistered(Unknown::class.java))
        assertEquals(-1, adapter.getViewType(Unknown::class.java))
        // Registering the same class a second time throws IllegalStateException.
        val again = runCatching { adapter.register(Other::class.java, MultiTypeAdapter.ViewFactory { ItemView(it) }, null) }
        assertTrue(again.exceptionOrNull() is IllegalStateException)

        val events = observe(adapter)
        val b = Text("b")
        adapter.setData(arrayListOf(Other(), b, Other(), Text("a")))
        // Rows are ordered by view type, and rows of the same type keep their order, so b stays
        // ahead of a.
        adapter.sortByViewType()
        assertEquals(listOf("b", "a", "Other", "Other"), texts(adapter))
        // NO_POSITION appends at index 4. removeAt(NO_POSITION) then removes that last row,
        // removeAt(9) is out of range and changes nothing, and remove(b) removes row 0.
        adapter.insert(Text("end"), BaseListAdapter.NO_POSITION)
        adapter.removeAt(BaseListAdapter.NO_POSITION)
        adapter.removeAt(9)
        adapter.remove(b)
        assertEquals(listOf("a", "Other", "Other"), texts(adapter))
        // Reading past the end returns null instead of throwing.
        assertSame(null, adapter.getItem(3))
        // Removing the last row reports no change range, because no rows follow it.
        assertEquals(listOf("reload", "insert 4+1", "change 4+1", "remove 4+1", "remove 0+1",
            "change 0+1", "change 1+1", "change 2+1"), events)

        events.clear()
        adapter.replaceAll(listOf(Text("x"), Text("y")))
        assertEquals(listOf("x", "y"), texts(adapter))
        // replaceAll reports the removal of every old row and then the insertion of the new ones,
        // not a reload.
        assertEquals(listOf("remove 0+3", "insert 0+2"), events)
    }
}
