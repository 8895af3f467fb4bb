/*
 * Runs the app's main screen: a content container that swaps between home, line, benefits and
 * notification-center fragments, a bottom navigation bar, an end-side drawer menu of ten entries,
 * and onboarding overlays. onCreate builds the view model, asks for a push token, watches app
 * config, wires the views, and subscribes to the view model's LiveData and to an RxBus of link
 * events. Navigation requests arrive from the bottom bar, the drawer adapter, home banners, view
 * clicks, back presses, incoming intents and pending dynamic-link actions. Most of them branch on
 * whether AppPreferences says the user is logged in and has a linked line. The drawer, bottom-bar,
 * banner and view click handlers all check the progress bar first, so input is ignored while
 * loading is shown.
 */
package com.galtalio.selfcare.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bc.MenuAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.galtalio.selfcare.R
import com.galtalio.selfcare.VMMApplication
import com.galtalio.selfcare.views.BottomNavigationViewBehavior
import com.galtalio.selfcare.views.ProgressViewUI.CircularProgressBar
import hd.AppConfig
import hd.AppPreferences
import hd.DynamicLinkHelper
import hd.FirebaseManager
import hd.PushNotifTokenManager
import hd.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import jd.MainViewModel
import jd.ViewModelFactory
import rc.BeneficiosFragment
import rc.HomeFragment
import rc.MiLineaFragment
import rc.MisBeneficiosFragment
import rc.NotificationCenterFragment
import sb.AppLogger
import sc.HomeListener
import tc.DynamicLinkEvent
import tc.MenuItemModel
import zb.BaseActivity

/**
 * The activity is itself the listener for the bottom bar, the home fragment, plain view clicks and
 * the drawer menu adapter, so each of those callbacks lands in one of the overrides below.
 */
class MainActivity : BaseActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener, HomeListener,
    View.OnClickListener, MenuAdapter.OnItemClickListener {

    /**
     * The injected fields are filled before onCreate reads them, so none of them may be touched
     * before super.onCreate has run.
     */
    @Inject lateinit var appPrefsHelper: AppPreferences
    @Inject lateinit var mBasedDynamicLink: DynamicLinkHelper
    @Inject lateinit var rxBus: RxBus
    @Inject lateinit var firebaseManager: FirebaseManager
    @Inject lateinit var pushNotifTokenManager: PushNotifTokenManager
    @Inject lateinit var viewmodelFactory: ViewModelFactory

    /**
     * Assigned in onCreate before setupViews, because addMenuItems and every observer read
     * viewmodel.menuItems and its LiveData.
     */
    private lateinit var viewmodel: MainViewModel
    /**
     * Created in addMenuItems; the drawer listener and the sign-in and sign-out paths dereference
     * it with !!, so it must exist before the drawer can slide or a drawer item can be clicked.
     */
    private var adapter: MenuAdapter? = null
    /**
     * Holds the fifth child of the bottom bar's menu view, read by index 4 in setupViews.
     */
    private lateinit var bottomNavItem: View
    private var linkEvents: Disposable? = null
    /**
     * True until the first onResume, which skips syncing the bottom bar to the current fragment
     * and clears this flag.
     */
    private var firstLaunch: Boolean = true
    /**
     * The same instance is installed as the bottom bar's CoordinatorLayout behavior in setupViews
     * and later driven by updateLoadingState, so it must stay a single shared object.
     */
    private val bottomNavBehavior = BottomNavigationViewBehavior()

    /**
     * Drawer entry ids are passed to MenuItemModel in addMenuItems and matched in
     * onDrawerItemClick and onActivityResult; they must stay distinct or one entry would run
     * another's branch.
     */
    private val recargaMenuId = 100;
    private val tarjetasMenuId = 110;
    private val recurrenciaMenuId = 120;
    private val favoritosMenuId = 130;
    private val mapaWifiMenuId = 140;
    private val preferenciasMenuId = 150;
    private val legalMenuId = 160;
    private val salirMenuId = 170;
    private val notificacionesMenuId = 180;
    private val formasPagoMenuId = 190;

    /**
     * The tags label the fragment in content_fl; both benefits fragments share
     * misBeneficiosFragmentTag, whichever of them is shown.
     */
    private val mainFragmentTag = "mainFragment"
    private val miLineaFragmentTag = "miLineaFragment"
    private val misBeneficiosFragmentTag = "misBeneficiosFragment"
    private val notificationCenterFragmentTag = "notificationCenterFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, because every findViewById in the class
        // expects views from activity_main.
        setContentView(R.layout.activity_main)

        // The factory supplies the view model's dependencies; the provider returns the same
        // MainViewModel for this activity while it is retained.
        viewmodel = ViewModelProvider(this, viewmodelFactory).get(MainViewModel::class.java)

        pushNotifTokenManager.requestToken(this)
        // Each new AppConfig is forwarded to the view model through the companion helper for as
        // long as this activity's lifecycle is active.
        pushNotifTokenManager.getAppConfigLiveData().observe(this) { onAppConfigChanged(this, it) }

        setupViews()
        observeViewModel()

        // On a cold start with no login, the view model's user data is cleared so no stale profile
        // survives.
        if (!appPrefsHelper.isLoggedIn()) viewmodel.clearUserData()
    }

    /**
     * Realigns the bottom bar with the fragment now in content_fl; either benefits fragment maps
     * to mis_beneficios, and a fragment matching no branch, such as the notification center,
     * leaves the selection unchanged. Each setSelectedItemId call goes through
     * onNavigationItemSelected, so the matching fragment is replaced by a fresh instance.
     */
    private fun updateBottomNavSelection() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.content_fl)
        if (currentFragment is HomeFragment) {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.home_menu)
        } else if (currentFragment is MiLineaFragment) {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.mi_linea_menu)
        } else if (currentFragment is MisBeneficiosFragment || currentFragment is BeneficiosFragment) {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.mis_beneficios)
        }
    }

    private fun setupViews() {
        // Glide loads the drawable background into the full-screen image view.
        Glide.with(this).load(R.drawable.bg_home_v2).into(findViewById<ImageView>(R.id.image_view_main_background))

        // The first fragment is placed before the listeners are wired, so the bottom bar's
        // listener is not yet attached while home is being committed.
        setupFirstFragment()

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(
            this
        )

        val main_navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The bottom bar's first child is cast to its menu view; the cast throws if the layout of
        // that widget differs.
        val bottomNavigationMenuView = main_navigation.getChildAt(0) as BottomNavigationMenuView
        bottomNavItem = bottomNavigationMenuView.getChildAt(4)
        val params = findViewById<BottomNavigationView>(R.id.bottom_navigation).layoutParams as CoordinatorLayout.LayoutParams
        // The behavior is set on the CoordinatorLayout params so updateLoadingState can later
        // slide the bar out and back through this same object.
        params.behavior = bottomNavBehavior

        // The drawer adapter is built here, before the drawer listener below can call
        // notifyDataSetChanged on it.
        addMenuItems()

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object: DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState:Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset:Float) {
                // The adapter is rebound on every slide frame, so enabled or disabled flags
                // changed by sign-in or sign-out are shown as the drawer moves.
                adapter!!.notifyDataSetChanged()
            }

            override fun onDrawerOpened(drawerView:View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }
        })

        // All six views share onClick, which tells them apart by view id.
        findViewById<ImageButton>(R.id.button_menu_burger).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_view_profile).setOnClickListener(this)

        findViewById<Button>(R.id.button_banner_bueno).setOnClickListener(this)
        findViewById<Button>(R.id.button_profile_bueno).setOnClickListener(this)
        findViewById<Button>(R.id.button_bueno_notif).setOnClickListener(this)
        findViewById<Button>(R.id.button_bueno_notif_refresh).setOnClickListener(this)
    }

    /**
     * On a fresh start the container is empty and home is added; if a fragment is already there,
     * for example one restored by the fragment manager, it is replaced by a new HomeFragment. Both
     * paths use the main tag.
     */
    private fun setupFirstFragment() {
        if (supportFragmentManager.findFragmentById(R.id.content_fl) == null) {
            AppLogger.log("added first fragment")
            supportFragmentManager.beginTransaction()
                .add(R.id.content_fl, HomeFragment.newInstance(), mainFragmentTag)
                .commit()
        } else {
            AppLogger.log("removed first fragment")
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_fl, HomeFragment.newInstance(), mainFragmentTag)
                .commit()
        }
    }

    /**
     * Carries out the pending dynamic-link action. Each of the four named actions returns after
     * acting, so handleLink runs only for an action none of them matches, including a null one. A
     * NullPointerException anywhere in this method is logged and recorded rather than thrown.
     */
    private fun handleDynamicLink() {
        try {
            when(mBasedDynamicLink.pendingAction) {
                "saldo" -> {
                    // A logged-in user goes to the profile screen and anyone else to login.
                    if(appPrefsHelper.isLoggedIn())
                        startActivity(Intent(this, ProfileActivity::class.java))
                    else
                        startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                "mis-tarjetas" -> {
                    // A logged-in user with a linked line opens preferences, a logged-out user
                    // goes to login, and a logged-in user without a linked line gets no screen.
                    if(appPrefsHelper.isLoggedIn() && appPrefsHelper.hasLinkedLine())
                        startActivity(Intent(this, PreferenceActivity::class.java))
                    else if(!appPrefsHelper.isLoggedIn())
                        startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                "mis-beneficious" -> {
                    // Selecting the tab already runs onNavigationItemSelected, which swaps the
                    // fragment; the transaction below then replaces it again using the same
                    // choice, MisBeneficiosFragment for a logged-in user with a linked line and
                    // BeneficiosFragment otherwise.
                    findViewById<BottomNavigationView>(R.id.bottom_navigation)
                        .setSelectedItemId(R.id.mis_beneficios)
                    if (appPrefsHelper.isLoggedIn() && appPrefsHelper.hasLinkedLine())
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.content_fl, MisBeneficiosFragment.newInstance(), misBeneficiosFragmentTag)
                            .commit()
                    else
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.content_fl, BeneficiosFragment.newInstance(), misBeneficiosFragmentTag)
                            .commit()
                    return
                }
                "notificationCenter" -> {
                    val bottomNavigationMenu: Menu =
                        this.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
                    // The notification center has no bottom-bar tab, so every tab is unchecked to
                    // show that none of them is current.
                    uncheckMenuItems(bottomNavigationMenu)

                    this.supportFragmentManager.beginTransaction()
                        .replace(R.id.content_fl, NotificationCenterFragment.newInstance(), notificationCenterFragmentTag)
                        .commit()
                    return
                }
            }
            // Reached only when pendingAction matched none of the cases above.
            mBasedDynamicLink.handleLink(this)
        } catch (e: NullPointerException) {
            AppLogger.logError(e, "setUpDynamicLinkFilter -> NullPointer Exception")
            firebaseManager.recordException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        // Bus events are subscribed on io and delivered on the main thread, because
        // handleLinkEvent touches views and fragments; the subscription is this activity's and
        // ends with it in onDestroy.
        linkEvents = rxBus.events()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> handleLinkEvent(this, event) }

        // Each loading change is handed to updateLoadingState, which decides from the view model's
        // loadingCount and not from the value passed in.
        viewmodel.loadingLiveData.observe(this) { updateLoadingState(this, it) }

        viewmodel.messageLiveData.observe(this) { onMessage(this, it) }
        // Every new avatar URL reloads the round profile image through loadAvatar.
        viewmodel.avatarUrlLiveData.observe(this) { loadAvatar(this, it) }
    }

    /**
     * Turning off exclusive checking for the default group lets every item be unchecked, which an
     * exclusive group would prevent; exclusivity is then restored so later selections behave as
     * radio choices again.
     */
    private fun uncheckMenuItems(menu: Menu) {
        menu.setGroupCheckable(Menu.NONE, true, false)
        for (i in 0 until menu.size()) {
            menu.getItem(i).isChecked = false
        }
        menu.setGroupCheckable(Menu.NONE, true, true)
    }

    /**
     * Handles a drawer entry by id. While the progress bar is visible the click is ignored. Most
     * branches open an activity and close the end-side drawer; an id with no branch does nothing.
     */
    override fun onDrawerItemClick(id: Int) {
        if(findViewById<CircularProgressBar>(R.id.progress_bar).visibility == View.VISIBLE) {
            return
        }
        val params = Bundle()
        if (id == recargaMenuId) {
            // The screen is tracked with an empty Bundle before the recharge screen opens.
            VMMApplication.instance().trackScreen("Recarga", params)
            startActivity(Intent(this, RecargaActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else if (id == tarjetasMenuId) {
            startActivity(Intent(this, TarjetasActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else if (id == recurrenciaMenuId) {
            startActivity(Intent(this, RecurringActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else if (id == favoritosMenuId) {
            VMMApplication.instance().trackScreen("Paquetes", params)
            startActivity(Intent(this, PaquetesActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else if (id == preferenciasMenuId) {
            startActivity(Intent(this, PreferenceActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else if (id == legalMenuId) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            val intent = Intent(Intent.ACTION_VIEW)
            // The legal address comes from AppPreferences and is opened with whatever app handles
            // ACTION_VIEW for that URI.
            intent.data = Uri.parse(appPrefsHelper.getLegalUrl())
            startActivity(intent)
        } else if (id == notificacionesMenuId) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            val bottomNavigationMenu: Menu =
                findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
            // As with the link action, the notification center is shown with no bottom tab
            // checked.
            uncheckMenuItems(bottomNavigationMenu)
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_fl, NotificationCenterFragment.newInstance(), notificationCenterFragmentTag)
                .commit()
        } else if (id == formasPagoMenuId) {
            startActivity(Intent(this, TarjetasActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else if(id == salirMenuId) {
            // Sign-out: the avatar is reset, stored preferences and view-model user data are
            // cleared, the pending link is marked consumed, and the bar returns to home. Selecting
            // home goes through onNavigationItemSelected and replaces the content with a new
            // HomeFragment.
            AppLogger.log("SALIR!!!")
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            findViewById<ImageView>(R.id.image_view_profile).setImageResource(R.drawable.icon_avatar)
            appPrefsHelper.clear()
            viewmodel.clearUserData()
            mBasedDynamicLink.setConsumed(true)
            findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.home_menu)
            // Every drawer entry except legal information is flagged disabled, including
            // notifications and sign-out itself; a successful login result in onActivityResult
            // turns them all back on.
            for (item in viewmodel.menuItems) {
                if (item.id != legalMenuId) {
                    item.enabled = false
                }
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returning false keeps the tapped tab unselected, which happens while loading is shown and
     * when a logged-in user without a linked line taps the line tab while MiLineaFragment is
     * already current. Every other path returns true, so the tab shows as selected even when only
     * an activity or a dialog was opened.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if(findViewById<CircularProgressBar>(R.id.progress_bar).visibility == View.VISIBLE) {
            return false
        }
        when (item.itemId) {
            R.id.recarga_tu_paquete -> {
                firebaseManager.logEvent("recarga_open_18")
                // setIntent replaces the activity's own intent, which onResume later passes to
                // onNewIntent; an intent built from a class carries no data, so that check does
                // nothing for it.
                setIntent(Intent(this, RecargaActivity::class.java))
                startActivity(intent)

            }
            R.id.ayuda_menu -> {
                firebaseManager.logEvent("ayuda_open_18")
                setIntent(Intent(this, AyudaV2Activity::class.java))
               startActivity(intent)
            }
            // Home is committed allowing state loss, so the swap is not rejected when it runs
            // after state has been saved.
            R.id.home_menu -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content_fl, HomeFragment.newInstance(), mainFragmentTag)
                    .commitAllowingStateLoss()
            }
            R.id.mi_linea_menu -> {
                firebaseManager.logEvent("mi_linea_18")
                // A linked line shows the line fragment. Without one, a logged-in user is offered
                // enrolment, started for result with code 113, and a logged-out user is offered
                // login.
                if (appPrefsHelper.hasLinkedLine()) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.content_fl, MiLineaFragment.newInstance(), miLineaFragmentTag)
                        .commitAllowingStateLoss()
                } else {
                    if (appPrefsHelper.isLoggedIn()) {
                        var fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.content_fl)
                        // If the line fragment is still on screen though no line is linked any
                        // more, the bar is sent back to home, which replaces the content, and the
                        // selection is refused.
                        if(fragment != null && fragment is MiLineaFragment) {
                            findViewById<BottomNavigationView>(R.id.bottom_navigation)
                                .setSelectedItemId(R.id.home_menu)
                            return false
                        }
                        var miLineaFragmentMessage = getString(R.string.main_home_register_number_prompt)
                        showConfirmDialog(miLineaFragmentMessage, R.string.dialog_btn_ok) {
                            startActivityForResult(Intent(this, EnchufateActivity::class.java), 113)
                        }
                    } else {
                        var miLineaFragmentMessage = getString(R.string.main_home_login_prompt)
                        showConfirmDialog(miLineaFragmentMessage, R.string.dialog_btn_ok) {
                            startActivity(Intent(this, LoginActivity::class.java))
                        }
                    }
                }
            }
            R.id.mis_beneficios -> {
                firebaseManager.logEvent("mis_beneficios_18")
                // A logged-out user and a logged-in user without a linked line both get
                // BeneficiosFragment; only a logged-in user with a linked line gets
                // MisBeneficiosFragment.
                if (!appPrefsHelper.isLoggedIn())
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.content_fl, BeneficiosFragment.newInstance(), misBeneficiosFragmentTag)
                        .commitAllowingStateLoss()
                else {
                    if(appPrefsHelper.hasLinkedLine()) {
                        this.supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.content_fl,
                                MisBeneficiosFragment.newInstance(), misBeneficiosFragmentTag
                            ).commitAllowingStateLoss()
                    }
                    else {
                        this.supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.content_fl,
                                BeneficiosFragment.newInstance(), misBeneficiosFragmentTag
                            ).commitAllowingStateLoss()
                    }
                }
            }
        }
        return true
    }

    /**
     * Appends ten entries to the view model's list in display order and binds the drawer's
     * RecyclerView to them. The last argument is true only for notifications and legal
     * information, and sign-out and login later change enabled on these same objects. The adapter
     * keeps the view model's list, so changes made through viewmodel.menuItems appear once it is
     * notified.
     */
    fun addMenuItems() {
        viewmodel.menuItems.add(MenuItemModel(recargaMenuId, R.drawable.icon_recarga, "RECARGA", false))
        viewmodel.menuItems.add(MenuItemModel(tarjetasMenuId, R.drawable.icon_card, "MIS TARJETAS", false))
        viewmodel.menuItems.add(MenuItemModel(recurrenciaMenuId, R.drawable.icon_recurring, "RECURRENCIA", false))
        viewmodel.menuItems.add(MenuItemModel(favoritosMenuId, R.drawable.icon_favoritos, "FAVORITOS", false))
        viewmodel.menuItems.add(MenuItemModel(mapaWifiMenuId, R.drawable.icon_mapa_wifi, "MAPA DE WIFI", false))
        viewmodel.menuItems.add(MenuItemModel(preferenciasMenuId, R.drawable.icon_preferencias, "PREFERENCIAS", false))
        viewmodel.menuItems.add(MenuItemModel(notificacionesMenuId, R.drawable.icon_notif_active, "NOTIFICACIONES", true))
        viewmodel.menuItems.add(MenuItemModel(formasPagoMenuId, R.drawable.icon_card, "MIS FORMAS DE PAGO", false))
        viewmodel.menuItems.add(MenuItemModel(legalMenuId, R.drawable.icon_informacion_legal, "INFORMACION LEGAL", true))
        viewmodel.menuItems.add(MenuItemModel(salirMenuId, R.drawable.icon_salir, "SALIR", false))

        adapter = MenuAdapter(this, viewmodel.menuItems, this)
        // Fixed size lets the list skip a relayout of the RecyclerView itself when its items
        // change.
        findViewById<RecyclerView>(R.id.menu_rv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.menu_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.menu_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Handles a home banner tap, chosen by the banner's drawable id. The tapped image must already
     * have a transition name, because transitionName!! throws if it does not; that name is passed
     * on so the next screen can finish the shared-element animation.
     */
    override fun onItemClick(imageView: ImageView, image: Int) {
        if(findViewById<CircularProgressBar>(R.id.progress_bar).visibility == View.VISIBLE) {
            return
        }
        val transitionName = ViewCompat.getTransitionName(imageView)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, transitionName!!)
        imageView.setTransitionName(transitionName)

        when (image) {
            R.drawable.banner_login -> {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("transitionName", transitionName)
                // Login is started for result with code 101, which onActivityResult uses to
                // re-enable the drawer entries after a successful login.
                ActivityCompat.startActivityForResult(this, intent, 101, options.toBundle())

            }
            R.drawable.banner_hazte_virgin -> {
                val intent = Intent(this, HazteVirginActivity::class.java)
                intent.putExtra("transitionName", transitionName)
                startActivity(intent, options.toBundle())
            }
            // The recharge banner opens its screen without the shared-element animation.
            R.drawable.banner_recarga -> {
                val params = Bundle()
                VMMApplication.instance().trackScreen("Recarga", params)
                startActivity(Intent(this, RecargaActivity::class.java))
            }
            R.drawable.banner_enchufate -> {
                val intent = Intent(this, EnchufateActivity::class.java)
                intent.putExtra("transitionName", transitionName)
                // Enrolment uses request code 113, the same code as the dialogs that prompt a
                // logged-in user to link a line.
                ActivityCompat.startActivityForResult(this, intent, 113,  options.toBundle())
            }
            R.drawable.banner_preferencias -> {
                val intent = Intent(this, PreferenceActivity::class.java)
                intent.putExtra("transitionName", transitionName)
                startActivity(intent, options.toBundle())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.log("onActivityResult mainActivity")
        // Only a successful login, request code 101, is handled here; it is started from the login
        // banner and from the profile prompt for logged-out users.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Every item is enabled: the first condition matches every id but the notifications
            // entry, and the third condition matches that one.
            for(item in viewmodel.menuItems) {
                if (item.id != notificacionesMenuId) item.enabled = true
                else if (item.id == salirMenuId) item.enabled = true
                else if (item.id != legalMenuId) item.enabled = true
                else if (item.id == preferenciasMenuId) item.enabled = true
                else if (item.id == formasPagoMenuId) item.enabled = true
            }
            // The drawer rows are rebound so the re-enabled entries show at once.
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Back first closes an open drawer. Otherwise, with exactly one back-stack entry the activity
     * finishes; with any other count the default back handling runs, after which the bar is
     * realigned to the fragment now in content_fl, with the same mapping as
     * updateBottomNavSelection.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(findViewById<NavigationView>(R.id.navigation_menu))) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else {
            if (supportFragmentManager.backStackEntryCount == 1) {
                finish()
            } else {
                super.onBackPressed()
                val currentFragment: Fragment? = this.supportFragmentManager.findFragmentById(R.id.content_fl)
                if (currentFragment is HomeFragment) {
                    findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.home_menu)
                } else if(currentFragment is BeneficiosFragment || currentFragment is MisBeneficiosFragment) {
                    findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.mis_beneficios)
                } else if(currentFragment is MiLineaFragment)
                    findViewById<BottomNavigationView>(R.id.bottom_navigation).setSelectedItemId(R.id.mi_linea_menu)
            }
        }
    }

    /**
     * Dispatches view clicks by id, after ignoring all of them while loading is shown.
     */
    override fun onClick(v: View) {
        if(findViewById<CircularProgressBar>(R.id.progress_bar).visibility == View.VISIBLE) {
            return
        }
        when {
            // While any of the four onboarding overlays is visible, this branch wins, so only the
            // four accept buttons do anything; the burger menu and profile image are ignored until
            // the overlays are gone.
            findViewById<RelativeLayout>(R.id.first_login).visibility == View.VISIBLE || findViewById<RelativeLayout>(R.id.first_login_profile).visibility == View.VISIBLE
                    || findViewById<ConstraintLayout>(R.id.first_notif).visibility == View.VISIBLE || findViewById<ConstraintLayout>(R.id.cl_first_notif_refresh).visibility == View.VISIBLE -> {
                when {
                    v.id == R.id.button_banner_bueno -> {
                        appPrefsHelper.setBannerAccepted(true)
                        findViewById<RelativeLayout>(R.id.first_login).visibility = View.GONE
                    }
                    v.id == R.id.button_profile_bueno -> {
                        appPrefsHelper.setProfileAccepted(true)
                        findViewById<RelativeLayout>(R.id.first_login_profile).visibility = View.GONE
                    }
                    // Dismissing the notification overlay chains into the refresh overlay when
                    // that one has not been seen yet, so the two are shown one after the other.
                    v.id == R.id.button_bueno_notif -> {
                        appPrefsHelper.setNotifDismissed(true)
                        findViewById<ConstraintLayout>(R.id.first_notif).visibility = View.GONE
                        if (!appPrefsHelper.hasSeenNotifRefresh())
                            findViewById<ConstraintLayout>(R.id.cl_first_notif_refresh).visibility = View.VISIBLE
                    } else -> {
                    if (v.id == R.id.button_bueno_notif_refresh) {
                        appPrefsHelper.setNotifRefreshAccepted(true)
                        findViewById<ConstraintLayout>(R.id.cl_first_notif_refresh).visibility = View.GONE
                    }
                    }
                }
            }

            v.id == R.id.button_menu_burger -> {
                // The burger toggles the drawer; opening it also replays the menu list's layout
                // animation.
                if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(findViewById<NavigationView>(R.id.navigation_menu))) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
                    findViewById<RecyclerView>(R.id.menu_rv).scheduleLayoutAnimation()

                } else
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
            }
            v.id == R.id.image_view_profile -> {
                // A linked line opens the profile. Without one, a logged-in user is offered
                // enrolment, code 113, and a logged-out user is offered login for result, code
                // 101, so a successful login re-enables the drawer entries.
                if (appPrefsHelper.hasLinkedLine()) {
                   startActivity(Intent(this,ProfileActivity::class.java))
                } else {
                    if(appPrefsHelper.isLoggedIn()){
                        val miLineaFragmentMessage = getString(R.string.main_home_register_number_prompt)
                        showConfirmDialog(miLineaFragmentMessage, R.string.dialog_btn_ok) {
                            startActivityForResult(Intent(this, EnchufateActivity::class.java), 113)
                        }
                    } else {
                        val miLineaFragmentMessage = "¡Ups! Por favor regístrate o ingresa"
                        showConfirmDialog(miLineaFragmentMessage, R.string.dialog_btn_ok) {
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivityForResult(intent, 101)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every start, showing at most one overlay: the login banner until it has been seen,
     * and only after that the profile banner.
     */
    override fun onStart() {
        super.onStart()
        if (!appPrefsHelper.hasSeenBanner()) {
            findViewById<RelativeLayout>(R.id.first_login).visibility = View.VISIBLE
        } else if (!appPrefsHelper.hasSeenProfileBanner()) {
            findViewById<RelativeLayout>(R.id.first_login_profile).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Data is refreshed on each resume, but only for a logged-in user.
        if (appPrefsHelper.isLoggedIn()) viewmodel.refreshData()
        if(!firstLaunch) {
            updateBottomNavSelection()
        } else {
            firstLaunch = false
        }

        // The launching intent is re-run through onNewIntent on every resume; a help link drops its
        // data once handled, so it opens help only once.
        onNewIntent(intent)
        // The pending link action is then carried out on each resume, after any help link in the
        // intent has been handled.
        handleDynamicLink()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The RxBus subscription made in observeViewModel ends here, so no link event reaches a
        // destroyed activity.
        linkEvents?.dispose()
    }

    /**
     * Opens the old help screen when a VIEW intent's data contains "ayuda", in any letter case,
     * after its first slash. With no slash, indexOf gives -1 and the search starts at the first
     * character. The data is then cleared so the repeated call from onResume does not open help
     * again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val action = intent.action
        val data = intent.dataString
        if (data != null && Intent.ACTION_VIEW == action) {
            try {
                val linkPath = data.substring(data.indexOf("/", 0) + 1)
                if (linkPath.contains("ayuda", true)) {
                    firebaseManager.logEvent("ayuda_open_18")
                    // The dynamic link is marked unconsumed before help opens.
                    mBasedDynamicLink.setConsumed(false)
                    startActivity(Intent(this, AyudaActivity::class.java))
                    intent.data = null
                }
            } catch (ex: StringIndexOutOfBoundsException) {
                AppLogger.logError(ex, "callCreateNewTokenApi catch")
                firebaseManager.recordException(ex)
            }
        }
    }

    /**
     * Any positive loadingCount shows the spinner, dims the main layout to 30% opacity and slides
     * the bottom bar away; zero restores all three. Because the click handlers check the spinner's
     * visibility, this also locks navigation while loading.
     */
    private fun updateLoadingState(activity: MainActivity, loading: Int) {
        if(activity.viewmodel.loadingCount > 0) {
            activity.findViewById<CircularProgressBar>(R.id.progress_bar).showProgress()
            activity.findViewById<CoordinatorLayout>(R.id.main_CL).alpha = 0.3F
            activity.bottomNavBehavior.hide(findViewById<BottomNavigationView>(R.id.bottom_navigation))
        } else {
            activity.findViewById<CircularProgressBar>(R.id.progress_bar).hideProgress()
            activity.findViewById<CoordinatorLayout>(R.id.main_CL).alpha = 1.0F
            activity.bottomNavBehavior.show(findViewById<BottomNavigationView>(R.id.bottom_navigation))
        }
    }
    /**
     * The observer and bus callbacks go through these helpers, which receive the activity as an
     * explicit argument.
     */
    companion object {
        private fun onMessage( activity: MainActivity, msg: String) {
            activity.showAlert(msg)
        }

        private fun handleLinkEvent(activity: MainActivity, linkEvent: Any) {
            // Bus events of any other type are ignored; a DynamicLinkEvent re-runs the
            // pending-action handling on the main thread.
            if (linkEvent is DynamicLinkEvent)
                activity.handleDynamicLink()
        }

        private fun onAppConfigChanged(activity: MainActivity, appConfig: AppConfig) {
            activity.viewmodel.onAppConfigChanged(appConfig)
        }

        /**
         * The avatar icon is shown while the image loads and if it fails. The image is
         * center-cropped and then given corners of radius 100 pixels, applied in that order.
         */
        private fun loadAvatar(activity: MainActivity, url: String) {
            Glide.with(activity)
                .load(url)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.icon_avatar)
                )
                .apply(
                    RequestOptions()
                        .error(R.drawable.icon_avatar)
                )
                .apply(
                    RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(100))
                )
                .into(activity.findViewById<ImageView>(R.id.image_view_profile))
        }
    }

}
