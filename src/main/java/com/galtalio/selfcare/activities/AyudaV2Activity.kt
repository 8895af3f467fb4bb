/*
 * Shows a help screen with a horizontal row of popular help messages and a vertical list of
 * categories, both filled from one view-model fetch. onCreate builds the view model, attaches
 * lazily created adapters to both RecyclerViews and registers the observers, and only then calls
 * fetchHelpData. Loaded data is appended to the same lists the adapters were built with, and each
 * adapter is then refreshed. Clicks come back through the two adapter listener interfaces. A
 * category click opens its subcategories in another activity, and a popular-message click opens
 * that message's answer.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bc.CategoriesAdapter
import bc.PopularsAdapter
import com.galtalio.selfcare.R
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaCategories
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaCategoriesResponse
import com.galtalio.selfcare.network.response.ayudaCategories.AyudaSubcategories
import com.galtalio.selfcare.network.response.ayudaCategories.HelpMessage
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import javax.inject.Inject
import jd.AyudaViewModel
import jd.ViewModelFactory
import sb.AppLogger
import zb.BaseActivity

class AyudaV2Activity : BaseActivity(), PopularsAdapter.Listener, CategoriesAdapter.Listener {

    @Inject
    lateinit var viewmodelFactory: ViewModelFactory

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewmodel: AyudaViewModel
    val popularMessages: MutableList<HelpMessage> = arrayListOf()
    private val subCategories = arrayListOf<AyudaSubcategories>()
    /**
     * Created on first access in setupRecyclerViews and bound to popularMessages itself, so
     * onHelpDataLoaded fills that list and calls refresh instead of passing a new list.
     */
    val popularsAdapter: PopularsAdapter by lazy {
        PopularsAdapter(this, popularMessages, this)
    }

    val categories: MutableList<AyudaCategories> = arrayListOf()
    /**
     * Same pattern as popularsAdapter: it displays the categories list in place, so positions
     * reported to onCategoryClick index that list.
     */
    val categoriesAdapter: CategoriesAdapter by lazy {
        CategoriesAdapter(this, categories, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ayuda_v2)

        // viewmodelFactory must already be injected at this point; ViewModelProvider scopes the
        // AyudaViewModel to this activity.
        viewmodel = ViewModelProvider(this, viewmodelFactory).get(AyudaViewModel::class.java)
        setupRecyclerViews()
        observeViewModel()
        viewmodel.fetchHelpData()
    }

    private fun setupRecyclerViews() {
        com.bumptech.glide.Glide.with(this).load(R.drawable.bg_home_v2).into(findViewById<ImageView>(R.id.background_image))

        findViewById<RecyclerView>(R.id.populars_recycler).adapter = popularsAdapter
        findViewById<RecyclerView>(R.id.populars_recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.categories_recycler).adapter = categoriesAdapter
        findViewById<RecyclerView>(R.id.categories_recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun observeViewModel() {
        viewmodel.loadingState().observe(this, { updateLoadingState(it) })
        viewmodel.errorMessage().observe(this, { showError(it) })
        viewmodel.helpData().observe(this, { onHelpDataLoaded(it) })
    }

    private fun updateLoadingState(pending: Int?) {
        // Reads the view model's pending-request count rather than the observed value; any count
        // above zero shows the spinner and dims the container to 30% opacity.
        if (viewmodel.pendingRequests() > 0) {
            (findViewById<CircularProgressBar>(R.id.progress_bar)).showProgress()
            (findViewById<ConstraintLayout>(R.id.ayuda_container)).alpha = 0.3f
        } else {
            (findViewById<CircularProgressBar>(R.id.progress_bar)).hideProgress()
            (findViewById<ConstraintLayout>(R.id.ayuda_container)).alpha = 1.0f
        }
    }

    /**
     * Each section is handled only when non-null, and items are appended rather than replacing
     * what the lists already hold.
     */
    private fun onHelpDataLoaded(res: AyudaCategoriesResponse) {
        res.let {
            it.populars?.let {populars ->
                popularMessages.addAll(populars)
                popularsAdapter.refresh()
            }
            // An empty or null categories list is skipped. Nothing else in this class reads
            // subCategories.
            it.categories?.firstOrNull()?.let { category ->
                category.subcategories?.let { all ->
                    subCategories.addAll(all)
                }
            }

            it.categories?.let { all ->
                categories.addAll(all)
                categoriesAdapter.refresh()
            }
        }
    }

    override fun onCategoryClick(position: Int) {
        // Assigns the activity's own intent property, so later reads of intent return this Intent
        // instead of the one that launched the screen.
        intent = Intent(this, AyudaItemsActivity::class.java)
        AppLogger.log("id number ${categories[position].subcategories}")
        // The whole subcategory list of the clicked category travels as a parcelable extra under
        // the key "subCategories".
        intent.putParcelableArrayListExtra("subCategories", categories[position].subcategories)
        startActivity(intent)
    }

    override fun onPopularClick(position: Int) {
        intent = Intent(this, AyudaItemAnswer::class.java)
        // The answer screen receives only the title and description strings of the clicked
        // message, not the message object.
        intent?.putExtra("title", popularMessages[position].title)
        intent?.putExtra("description", popularMessages[position].description)
        startActivity(intent)
    }

    private fun showError(message: String) {
        showAlert(message)
    }
}
