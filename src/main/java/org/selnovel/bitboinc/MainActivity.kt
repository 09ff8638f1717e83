package org.selnovel.bitboinc

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import background.ImageCache
import app.status.AppListSection
import app.status.BadgesCard
import app.status.ClientSnapshot
import app.status.DefaultsTask
import app.status.PreferencesPanel
import app.status.AppTheme
import app.status.SectionBase
import app.status.SnapshotTask
import app.status.StatusMonitor
import app.status.StatusPanel
import app.status.StatusView
import app.status.ThemeBackgroundView
import app.status.ThemeRegistry
import app.ui.MathUtil
import org.json.JSONObject
import java.net.URL
import java.util.concurrent.TimeUnit

class MainActivity : Activity() {

    /**
     * Bound to the main looper so redraws posted from any thread run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // the five sections switched from the bottom bar
    private lateinit var screens: List<SectionBase>

    // called with every new client status; redraws on the main thread
    private val statusListener: (ClientSnapshot) -> Unit = { handler.post(refreshTask) }

    private val refreshTask: Runnable =
        Runnable {
            // Nothing is drawn until the first status has arrived; a null status leaves every
            // section as it was.
            val st = StatusMonitor.status
            if (st != null) {
                screens.forEach { it.setState(st) }
            }
        }

    // where the active screen is shown
    private lateinit var holder: FrameLayout
    private lateinit var navItems: List<Pair<ImageView, TextView>>
    private lateinit var pal: AppTheme
    private lateinit var bgCard: ImageCache       // background card, shown on the first screen
    private lateinit var titleView: TextView
    private lateinit var spacerView: View
    private lateinit var refreshBtn: ImageView

    // the project info last handed to the sections
    private var projectInfo = ""

    // Fetches the project info off the main thread; a failed fetch leaves the screens as they are.
    private fun fetchProjectInfo() {
        val prefs = getSharedPreferences("bb", MODE_PRIVATE)
        val url = prefs.getString("info_url", "https://project.example/info.php") +
            "?auth=" + Uri.encode(prefs.getString("auth", ""))
        StatusMonitor.runInBackground(Runnable {
            try {
                val text = URL(url).readText()
                val info = JSONObject(text)
                handler.post {
                    if (text != projectInfo) {
                        projectInfo = text
                        screens.forEach { it.setProjectInfo(info) }
                    }
                }
            } catch (e: Exception) {
                Log.w("bb", "project info failed", e)
            }
        })
    }

    private fun refresh(showSpin: Boolean) {
        // take a fresh snapshot off the main thread
        StatusMonitor.runInBackground { SnapshotTask().run() }
        fetchProjectInfo()
        // Dropping the queued redraw first keeps repeated refreshes from stacking several
        // identical redraws.
        handler.removeCallbacks(refreshTask)
        handler.post(refreshTask)
        if (showSpin) {
            // rotationBy adds to the current angle, so each tap spins one more full turn over 600
            // ms.
            refreshBtn.animate().rotationBy(360f).setDuration(600).start()
        }
        // redraw again once the snapshot has had time to land
        handler.postDelayed({ refreshTask.run() }, 900)
    }

    /**
     * Indexes screens, navItems and the title list together, so it must stay within 0..4.
     */
    companion object { const val DEFAULT_INDEX = 0 }  // screen shown at launch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loaded before any view is built, since every view below takes the theme.
        pal = ThemeRegistry.loadSavedTheme(this)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.statusBarColor = Color.TRANSPARENT
            window.attributes = window.attributes.apply { layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES }
        } else {
            window.statusBarColor = Color.TRANSPARENT
        }
        window.navigationBarColor = pal.backgroundColor
        // LAYOUT_FULLSCREEN draws the content under the status bar; the insets listener below pads
        // it back. LIGHT_STATUS_BAR gives dark status icons on a light theme.
        window.decorView.systemUiVisibility =
            if (pal.isLight) android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val root = FrameLayout(this)
        // Added first so it sits behind the column.
        root.addView(ThemeBackgroundView(this, pal), ViewGroup.LayoutParams(-1, -1))

        val column = MathUtil.createColumn(this); root.addView(column, ViewGroup.LayoutParams(-1, -1))

        // page header: title, refresh button and a small trailing view
        val header = MathUtil.createRow(this).apply {
            setPadding(MathUtil.dpToPx(this@MainActivity, 18), MathUtil.dpToPx(this@MainActivity, 14),
                MathUtil.dpToPx(this@MainActivity, 18), MathUtil.dpToPx(this@MainActivity, 8)
            )
            titleView = MathUtil.createText(
                this@MainActivity, pal, "", 22f, 0, true, false, 40
            )
            addView(titleView, MathUtil.createWeightParams())

            refreshBtn = ImageView(this@MainActivity).apply {
                setImageResource(R.drawable.ic_refresh)
                setColorFilter(pal.mutedColor)
                setPadding(MathUtil.dpToPx(this@MainActivity, 8), MathUtil.dpToPx(this@MainActivity, 8), MathUtil.dpToPx(this@MainActivity, 8), MathUtil.dpToPx(this@MainActivity, 8))
                contentDescription = getString(R.string.refresh)
                setOnClickListener { refresh(true) } }
            addView(refreshBtn, LinearLayout.LayoutParams(MathUtil.dpToPx(this@MainActivity, 40), MathUtil.dpToPx(this@MainActivity, 40)))

            spacerView = View(this@MainActivity)
            addView(spacerView, LinearLayout.LayoutParams(
                    MathUtil.dpToPx(this@MainActivity, 10),
                    MathUtil.dpToPx(this@MainActivity, 10)).apply { leftMargin = MathUtil.dpToPx(this@MainActivity, 8) })
        }
        column.addView(header, MathUtil.createMatchWidthParams())

        // page content holder
        holder = FrameLayout(this)
        // Zero height with weight 1 gives the holder all the height the header and the bar leave
        // free.
        column.addView(holder, LinearLayout.LayoutParams(-1, 0, 1f))

        // ordered list of sections shown from the UI
        screens = listOf(
            StatusView(this, pal),        // Status
            StatusPanel(this, pal),       // status + controls
            AppListSection(this, pal),    // Apps
            BadgesCard(this, pal).apply {          // Badges
                lastBadges = ""
                contentLayout.addView(MathUtil.createText(this@MainActivity, pal, getString(R.string.badge_hint), 13f, 0, false, true, 24))
            },
            PreferencesPanel(this, pal,   // Settings
                    this::refresh, { recreate() })
        )

        // each section sits, full size in frame, only one shown visibly at once
        for (section in screens) {
            // Sections stack in the same frame; showScreen hides all but one.
            holder.addView(section.refreshLayout, FrameLayout.LayoutParams(-1, -1))
            // Refresh without the spin animation.
            section.updateHelper = { refresh(false) }
        }

        // one shared backdrop card, placed at the top of the first section
        bgCard = ImageCache(this, pal)
        (screens[0] as StatusView).contentLayout
            .addView(bgCard.container as LinearLayout, 0)

        // Icons, labels and the title list in showScreen follow the order of screens; tab i shows
        // screens[i].
        val navIcons = listOf(R.drawable.ic_status, R.drawable.ic_present,
            R.drawable.ic_apps, R.drawable.ic_badges, R.drawable.ic_settings
        )
        val navWords = listOf(R.string.bar_status, R.string.bar_present,
            R.string.bar_apps, R.string.bar_honey, R.string.bar_settings
        )

        // bottom navigation bar
        val nav = MathUtil.createRow(this).apply {
            setBackgroundColor(pal.backgroundColor)
            setPadding(0, MathUtil.dpToPx(this@MainActivity, 6), 0, MathUtil.dpToPx(this@MainActivity, 6))
            gravity = Gravity.CENTER
        }

        // fills equal width no scroll
        navItems = navIcons.indices.map { index ->

            // one tab: icon on top, label below
            val tab = MathUtil.createColumn(this).apply {
                gravity = Gravity.CENTER
                setPadding(0, MathUtil.dpToPx(this@MainActivity, 2), 0, MathUtil.dpToPx(this@MainActivity, 2))
                setOnClickListener { showScreen(index) }
            }

            val icon = ImageView(this).apply { setImageResource(navIcons[index]) }
            val label = MathUtil.createText(
                    this, pal, getString(navWords[index]), 10f, 0, false, false, 56)

            // a single centered line
            label.apply {
                gravity = Gravity.CENTER
                setPadding(0, MathUtil.dpToPx(this@MainActivity, 2), 0, 0)
                maxLines = 1 }
            tab.addView(icon, LinearLayout.LayoutParams(
                    MathUtil.dpToPx(this, 24), MathUtil.dpToPx(this, 24)))
            tab.addView(label)
            // Zero width with weight 1 splits the bar into five equal tabs.
            nav.addView(tab, LinearLayout.LayoutParams(0, -2, 1f))
            Pair(icon, label)
        }

        // a thin divider line, then the bar
        column.addView(View(this).apply { setBackgroundColor(pal.borderColor) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MathUtil.dpToPx(this, 1)))
        column.addView(nav, MathUtil.createMatchWidthParams())
        setContentView(root)

        // keep nav bar above the system bar
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The padding goes on the column, not the root, so the background still fills behind
            // the system bars.
            column.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // Runs only after navItems and titleView are set, since showScreen reads both.
        showScreen(DEFAULT_INDEX)
        fetchProjectInfo()

        val prefs = getSharedPreferences("bb", MODE_PRIVATE)
        // Each defaults task is queued on every launch while its flag is still false.
        if (!prefs.getBoolean("defaults_gpu_in_use", false)) {
            StatusMonitor.startMonitoring(this)
            StatusMonitor.runInBackground(DefaultsTask(prefs, 0))
        }
        if (!prefs.getBoolean("defaults_while_in_use", false)) {
            StatusMonitor.startMonitoring(this)
            StatusMonitor.runInBackground(DefaultsTask(prefs, 1))
        }
        // one-time runtime request for the notification permission (API 33+)
        if (android.os.Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
        ) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
    }

    /** Shows one main screen, hides the rest, and reflects the choice in the nav bar. */
    private fun showScreen(index: Int) {

        // shows the chosen section, hides the others so only one is on top
        screens.forEachIndexed { i, section ->
            section.refreshLayout.visibility = if (i == index) View.VISIBLE else View.GONE
        }

        // highlights the active tab icon and label
        navItems.forEachIndexed { i, item ->
            val color = if (i == index) pal.accentColor else pal.mutedColor
            item.first.setColorFilter(color)
            item.second.setTextColor(color)
        }

        // keeps the header title in step with the active section
        titleView.text = getString(listOf(
                R.string.title_status, R.string.title_present, R.string.title_apps,
                R.string.title_honey, R.string.title_settings
            )[index])
    }

    // register for client status while visible and keep the periodic snapshot running
    override fun onStart() {
        super.onStart()
        StatusMonitor.startMonitoring(this)
        synchronized(StatusMonitor.pending) {
            // The listener set is shared, so it is changed only under its own lock, the same one
            // onStop takes.
            StatusMonitor.pending.add(statusListener)
        }
        val st = StatusMonitor.status
        // Replays the latest known status at once instead of waiting for the next snapshot.
        if (st != null) {
            statusListener(st)
        }
        // start periodic snapshot iff not already running (2s cadence)
        if (StatusMonitor.scheduledTask == null) {
            StatusMonitor.scheduledTask =
                StatusMonitor.executor.scheduleWithFixedDelay(
                    SnapshotTask(), 0, 2, TimeUnit.SECONDS)
        }
        handler.post(refreshTask)
    }

    override fun onResume() {
        super.onResume()
        // refresh the background card
        bgCard.update()
    }

    override fun onStop() {
        // stop the periodic task when last listener unregisters.
        synchronized(StatusMonitor.pending) {
            StatusMonitor.pending.remove(statusListener)
            if (StatusMonitor.pending.isEmpty()) {
                // cancel(false) lets a snapshot already running finish; clearing the field lets
                // the next onStart schedule a fresh one.
                StatusMonitor.scheduledTask?.cancel(false)
                StatusMonitor.scheduledTask = null
            }
        }
        // Drops any redraw still queued now that this screen no longer listens.
        handler.removeCallbacks(refreshTask)
        super.onStop()
    }
}
