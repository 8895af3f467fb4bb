/*
 * Shows the user's profile screen: a header filled from stored preferences, a two-page pager of
 * balance and history fragments, and status driven by a ProfileViewModel. onCreate wires the
 * views, subscribes to the view model's LiveData, reads and then clears any pending dynamic-link
 * destination to pick a starting tab or open the edit screen, and finally asks the view model to
 * load the user by the stored phone number. Every resume asks the view model to refresh, and the
 * loading, message, toast, user and balance streams update the screen through the handler methods.
 * A successful return from the edit screen rewrites the name and posts a ProfileUpdatedEvent on
 * the RxBus.
 */
package com.galtalio.selfcare.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.galtalio.selfcare.R
import com.galtalio.selfcare.activities.tutorials.ProfileTutorialActivity
import com.galtalio.selfcare.network.response.userDetails.UserGetResponse
import com.galtalio.selfcare.views.ProfileImageView
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import com.galtalio.selfcare.views.TextViewCustomFont

import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.RxBus

import jd.ProfileViewModel
import jd.ViewModelFactory

import javax.inject.Inject

import sb.AppLogger

import tc.ProfileUpdatedEvent


import zb.BaseActivity

import rc.HistorialFragment
import rc.SaldoFragment

class ProfileActivity : BaseActivity(), View.OnClickListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created in onCreate before setupViews, observeViewModel and loadUser, and before onResume
     * can call refresh.
     */
    private lateinit var viewModel: ProfileViewModel

    @Inject
    lateinit var baseDynamicLink: DynamicLinkHelper

    @Inject
    lateinit var appPrefsHelper: AppPreferences

    @Inject
    lateinit var rxBus: RxBus

    /**
     * Destination read from the dynamic link in onCreate; null when there is none, and read only
     * by handleInitialTab.
     */
    private var targetTab: String? = null
    /**
     * Maps a view id to the view found for it, so repeated lookups skip findViewById; only
     * non-null results are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Marks the edit launch from the avatar click so onActivityResult can tell it apart; the edit
     * launch from a "perfil" link uses startActivity and never returns here.
     */
    private val editRequestCode = 100

        /**
         * Two fixed pages: the titles array sets the count, so position 0 is Saldo and 1 is
         * Historial, and any other position yields an empty Fragment.
         */
        private class PagerAdapter(
            fragmentManager: FragmentManager
        ) : FragmentPagerAdapter(fragmentManager) {

            private val titles = arrayOf("Saldo", "Historial")

            override fun getCount(): Int = titles.size

            /**
             * FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
             * so a new instance is built per page, not per swipe.
             */
            override fun getItem(position: Int): Fragment =
                when (position) {
                    0 -> SaldoFragment.newInstance()
                    1 -> HistorialFragment.newInstance()
                    else -> Fragment()
                }

            /**
             * Indexes titles directly; positions stay in 0..1 because getCount returns 2.
             */
            override fun getPageTitle(position: Int): CharSequence =
                titles[position]
        }

        /**
         * Reacts to no tab event; page switching comes from setupWithViewPager in setupViews.
         */
        private class TabChangeListener : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) { /* no-op */ }

            override fun onTabUnselected(tab: TabLayout.Tab) { /* no-op */ }

            override fun onTabReselected(tab: TabLayout.Tab) { /* no-op */ }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_profile)

            initBaseViews()

            viewModel = ViewModelProvider(this, viewModelFactory)
                .get(ProfileViewModel::class.java)

            // Views are set up before the observers attach, and loadUser is called last, so
            // handlers always find their views and see the first load.
            setupViews()
            observeViewModel()
            bindUserInfo()

            // The destination is taken and then cleared, so it applies to this launch only.
            targetTab = baseDynamicLink.getDestination()
            baseDynamicLink.clearLink()
            baseDynamicLink.clearParams()

            // Must follow setupViews, because selecting a tab needs the TabLayout already linked
            // to the pager.
            handleInitialTab()
            viewModel.loadUser(appPrefsHelper.getPhoneNumber())
        }

        override fun onStart() {
            super.onStart()
            // Opens the tutorial on every start until the preference reports it shown; nothing in
            // this activity sets that flag.
            if (!appPrefsHelper.isProfileTutorialShown()) {
                startActivity(Intent(this, ProfileTutorialActivity::class.java))
            }
        }

        override fun onResume() {
            super.onResume()
            // Runs on each resume, including the first one right after onCreate's loadUser and
            // each return from the edit or tutorial screens.
            viewModel.refresh()
        }

        override fun onBackPressed() {
            // applyExitTransition runs after the default back handling, which may already have
            // started finishing the activity.
            super.onBackPressed()
            applyExitTransition()
        }

        override fun onClick(v: View) {
            if (v.id == R.id.profile_image_view) {
                startActivityForResult(
                    Intent(this, EditProfileActivity::class.java),
                    editRequestCode
                )
            }
        }

        override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            super.onActivityResult(requestCode, resultCode, data)

            // Only a successful edit started from the avatar gets here; the name is reread from
            // preferences and the event lets other subscribers react.
            if (requestCode == editRequestCode && resultCode == RESULT_OK) {
                (findViewCached(R.id.user_name_text)!! as TextViewCustomFont).text =
                    appPrefsHelper.getUserName()
                rxBus.post(ProfileUpdatedEvent())
            }
        }

        /* ---------------- UI Setup ---------------- */

        private fun setupViews() {
            Glide.with(this)
                .load(R.drawable.bg_home_v2)
                .into((findViewCached(R.id.background_image)!! as ImageView))

            val viewPager = findViewCached(R.id.view_pager)!! as ViewPager
            val adapter = PagerAdapter(supportFragmentManager)
            viewPager.adapter = adapter

            (findViewCached(R.id.tab_layout)!! as TabLayout).setupWithViewPager(findViewCached(R.id.view_pager)!! as ViewPager)
            (findViewCached(R.id.tab_layout)!! as TabLayout).addOnTabSelectedListener(TabChangeListener())

            (findViewCached(R.id.user_name_text)!! as TextViewCustomFont).text =
                appPrefsHelper.getUserName()

            (findViewCached(R.id.email_text)!! as TextViewCustomFont).text =
                appPrefsHelper.getEmail()

            (findViewCached(R.id.profile_image_view)!! as ProfileImageView)
                .setOnClickListener(this)
        }

        private fun bindUserInfo() {
            // Logged-in users see their stored phone number; otherwise the whole phone row is
            // hidden.
            if (appPrefsHelper.isLoggedIn()) {
                (findViewCached(R.id.phone_number_text)!! as TextViewCustomFont).text =
                    appPrefsHelper.getPhoneNumber()
            } else {
                (findViewCached(R.id.phone_number_layout)!! as LinearLayout).visibility = View.GONE
            }
        }

        /* ---------------- Observers ---------------- */

        private fun observeViewModel() {
            // Each observer is bound to this activity's lifecycle, so updates arrive only while it
            // is started.
            viewModel.getLoadingLiveData().observe(this) { onLoadingChanged(this, it) }
            viewModel.getMessageLiveData().observe(this) { onMessage(this,it) }
            viewModel.getToastLiveData().observe(this) { onToastMessage(this,it) }
            viewModel.getUserLiveData().observe(this) { onUserLoaded(this,it) }
            viewModel.getBalanceLiveData().observe(this) { onBalanceUpdated(this,it) }

    }



        /* ---------------- Handlers ---------------- */

        private fun onLoadingChanged(activity: ProfileActivity, count: Int) {
            // A count above zero means at least one load is pending: the spinner shows and the
            // content dims to 0.3 alpha; zero restores full opacity.
            if (count > 0) {
                (activity.findViewCached(R.id.progress_bar)!! as CircularProgressBar).showProgress()
                (activity.findViewCached(R.id.profile_content)!! as RelativeLayout).alpha = 0.3f
            } else {
                (activity.findViewCached(R.id.progress_bar)!! as CircularProgressBar).hideProgress()
                (activity.findViewCached(R.id.profile_content)!! as RelativeLayout).alpha = 1.0f
            }
        }

        private fun onMessage(activity: ProfileActivity, message: String) {
            activity.showAlert(message)
        }

        private fun onToastMessage(activity: ProfileActivity,message: String?) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }

        private fun onUserLoaded(activity: ProfileActivity, user: UserGetResponse) {
            AppLogger.log("date ${user.user?.phoneActivationDate}")
            // Failures of these two types while setting the avatar are only logged, so the
            // activation-date row below is still updated.
            try {
                user.user?.avatar?.let {
                    (activity.findViewCached(R.id.profile_image_view)!! as ProfileImageView).setProfileImageUrl(it)
                }
            } catch (e: IllegalArgumentException) {
                AppLogger.log("ProfileActivity Profile Image IllegalArugment Exception")
            } catch (e: IllegalStateException) {
                AppLogger.log("ProfileActivity ProfileImage IllegalStateException")
            }
            AppLogger.log("Phone Activation Date -> ${user.user?.phoneActivationDate}")
            // A non-empty value must hold at least ten characters, since only its first ten are
            // shown: a 19-character value shows characters 0 to 9. An empty value hides the row,
            // and the run block handles a null one the same way, because let returns non-null Unit
            // otherwise.
            user.user?.phoneActivationDate?.let { date ->
                if (date.isNotEmpty()) {
                    (activity.findViewCached(R.id.activation_date_text)!! as TextViewCustomFont).text =  date.substring(0, 10)
                    (activity.findViewCached(R.id.activation_date_layout)!! as LinearLayout).visibility = View.VISIBLE
                } else {
                    (activity.findViewCached(R.id.activation_date_layout)!! as LinearLayout).visibility = View.GONE
                }

            }?: run {
                (activity.findViewCached(R.id.activation_date_layout)!! as LinearLayout).visibility = View.GONE
            }
        }

        /**
         * Prefixes the balance's string form, so 12.5 shows as "Saldo: $ 12.5".
         */
        private fun onBalanceUpdated(activity: ProfileActivity, balance: Double?) {
            (activity.findViewCached(R.id.balance_text)!! as TextViewCustomFont).text =
                "Saldo: $ $balance"
        }

        /* ---------------- Utils ---------------- */

        private fun handleInitialTab() {
            // Matching ignores case, so "Historial" or "HISTORIAL" selects tab index 1; "perfil"
            // opens the edit screen without a request code, and any other value changes nothing.
            if (targetTab != null) {
                when {
                    "historial".equals(targetTab, ignoreCase = true) -> {
                        findViewCached(R.id.tab_layout)!!.let { tab ->
                            (tab as TabLayout).getTabAt(1)?.select()
                        }
                    }
                    "perfil".equals(targetTab, ignoreCase = true)   -> {
                        startActivity(Intent(this, EditProfileActivity::class.java))
                    }
                }
            }
        }

    /**
     * getOrPut is inline, so the return null leaves this function without storing anything and a
     * missing id is searched again on the next call; callers apply !! and a cast, so each id they
     * pass must exist in the current layout.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View?>(id) ?: return null
        }
    }
}
