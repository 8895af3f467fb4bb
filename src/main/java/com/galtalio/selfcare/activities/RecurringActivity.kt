/*
 * Shows the user's recurring items in a vertical list, lets the user delete them, and toggles a
 * stored favourite flag for the screen. onCreate builds the ViewModel through the injected
 * factory, subscribes to its LiveData streams, wires the views and only then asks it to load. The
 * adapter is given the ViewModel's items list, and this screen only tells the adapter which rows
 * changed. A delete goes from the adapter's listener to the ViewModel, which reports the removed
 * position back through deleteEvent.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bc.RecurringAdapter
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.tutorials.RecurrenciaTutorialActivity
import hd.AppPreferences
import hd.DynamicLinkHelper
import javax.inject.Inject
import jd.RecurringViewModel
import jd.ViewModelFactory
import kotlinx.android.synthetic.main.activity_recurring.*
import sb.AppLogger
import zb.BaseActivity

class RecurringActivity : BaseActivity(), View.OnClickListener, RecurringAdapter.Listener {

    @Inject
    lateinit var recurringViewModelFactory: ViewModelFactory

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var dynamicLinkHelper: DynamicLinkHelper

    /**
     * Assigned in onCreate before any observer or click handler can run; onDestroy also reads it.
     */
    private lateinit var viewmodel: RecurringViewModel
    private var adapter: RecurringAdapter? = null
    /**
     * Holds the last value published by selectedNameState and is passed unchanged to every delete
     * request; it stays null until the ViewModel emits one.
     */
    private var selectedName: String? = null

    // -------------------------------------------------------------------------------------------------------
    // LifeCycle Methods
    // -------------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recurring)

        initBaseViews()

        // Obtener el ViewModel
        viewmodel = ViewModelProvider(this, recurringViewModelFactory).get(
            RecurringViewModel::class.java
        )

        // LiveData delivers to these observers only once the activity is started, after onCreate
        // returns, so the adapter built by setupViews exists before the emptyState or deleteEvent
        // observers dereference it.
        observeViewModel()
        setupViews()
        viewmodel.loadRecurring()

        DynamicLinkHelper.prepare()
        DynamicLinkHelper.refresh()

        // The tutorial opens on top of this screen each time it is created, until the preference
        // reports it as seen.
        if (!AppPreferences.isRecurringTutorialSeen()) {
            val intent = Intent(this, RecurrenciaTutorialActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The close button routes here too, so both exits get the same transition.
        applyExitTransition()
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A turned screen keeps its ViewModel, so its container is only disposed when the screen
        // really goes.
        if (!isChangingConfigurations) {
            viewmodel.disposables.dispose()
            viewmodel.disposables.clear()
        }
    }

    // -------------------------------------------------------------------------------------------------------
    // Private Functions
    // -------------------------------------------------------------------------------------------------------

    /**
     * Sets up the favourite and close buttons and the recurring list
     */
    private fun setupViews() {
        image_button_recurring_fav.setOnClickListener(this)
        // The icon mirrors the stored flag at creation; onClick keeps icon and flag in step
        // afterwards.
        if (AppPreferences.isRecurringFavorite()) {
            image_button_recurring_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
        } else {
            image_button_recurring_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
        }
        image_button_recurring_close.setOnClickListener(this)

        recurring_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recurring_list.setHasFixedSize(true)
        // The adapter is given viewmodel.items, the same list the deleteEvent observer checks for
        // emptiness.
        adapter = RecurringAdapter(this, viewmodel.items, this)
        recurring_list.adapter = adapter
    }

    private fun observeViewModel() {

        viewmodel.loadingState.observe(this) {
            // The emitted value is ignored and the counter decides, so overlapping loads keep the
            // bar up: two loads give a count of 2, one finishing leaves 1, and the bar stays until
            // 0.
            if (this.viewmodel.loadingCount > 0) {
                this.progress_bar.showProgress()
            } else {
                this.progress_bar.hideProgress()
            }
        }

        viewmodel.errorMessage.observe(this) {
            this.showAlert(it)
        }

        viewmodel.emptyState.observe(this) {
            // true hides the list and shows the empty image plus a prompt; false means items
            // arrived, so the whole list is redrawn and made visible.
            if (it) {
                this.empty_image.visibility = View.VISIBLE
                this.recurring_list.visibility = View.GONE
                this.showAlert(this.getString(R.string.recurring_activity_no_recurring_prompt))
            } else {
                this.adapter!!.notifyDataSetChanged()

                this.empty_image.visibility = View.GONE
                this.recurring_list.visibility = View.VISIBLE
            }
        }

        viewmodel.selectedNameState.observe(this) {
            selectedName = it
        }

        viewmodel.deleteEvent.observe(this) {
            try {
                // The value is the adapter position the ViewModel removed, so only that row is
                // animated out; an out-of-range position is logged instead of crashing.
                this.adapter!!.notifyItemRemoved(it)
            } catch (e: IndexOutOfBoundsException) {
                AppLogger.log("IndexOutOfBoundsException in deleting recurring")
            }


            // Only the empty image is shown here; unlike the emptyState path, the list is not
            // hidden.
            if (viewmodel.items.size == 0) {
                this.empty_image.visibility = View.VISIBLE
            }
        }

    }

    // -------------------------------------------------------------------------------------------------------
    // RecurringAdapter.Listener
    // -------------------------------------------------------------------------------------------------------
    override fun onDeleteClicked(pos: Int) {
        // The row is removed only when the ViewModel answers through deleteEvent.
        viewmodel.deleteRecurring(pos, selectedName)
    }

    // -------------------------------------------------------------------------------------------------------
    // View.OnClickListener
    // -------------------------------------------------------------------------------------------------------

    override fun onClick(view: View) {
        // The close button behaves like the back key; the favourite button flips the stored flag
        // and swaps the icon to match the new value.
        when (view.id) {
            R.id.image_button_recurring_close -> {
                this.onBackPressed()
            }
            R.id.image_button_recurring_fav -> {
                if (AppPreferences.isRecurringFavorite()) {
                    image_button_recurring_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_off))
                    AppPreferences.setRecurringFavorite(false)
                } else {
                    image_button_recurring_fav.setImageDrawable(getDrawable(R.drawable.button_fav_screen_on))
                    AppPreferences.setRecurringFavorite(true)
                }
            }
        }
    }
}
