/*
 * Runs the first screen. A saved non-empty auth value skips straight to ActivityAction; otherwise
 * it starts client monitoring and builds one card of fields, action button, message and two links.
 * Clicks go to WelcomeClickListener with a kind number, and the listener reads the public fields
 * and flags. Results come back through showError and DeferredUiTask, posted on handler.
 * refreshForm must run after createMode changes so the fields and texts match the mode.
 */
package org.selnovel.bitboinc

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import actions.ActivityAction
import app.status.AppTheme
import app.status.DeferredUiTask
import app.status.StatusMonitor
import app.status.ThemeBackgroundView
import app.status.ThemeRegistry
import app.status.WelcomeClickListener
import app.ui.MathUtil

/** The launcher: signs in to the project or creates an account, then hands over to MainActivity. */
class WelcomeActivity : Activity() {

    // read and written by WelcomeClickListener, AccountCreator and DeferredUiTask
    lateinit var email: EditText
    lateinit var user: EditText
    lateinit var pass: EditText
    lateinit var msg: TextView
    lateinit var actionButton: TextView
    @JvmField var busy = false
    /**
     * False starts the form in sign-in mode.
     */
    @JvmField var createMode = false
    @JvmField val handler = Handler(Looper.getMainLooper())

    private lateinit var pal: AppTheme
    private lateinit var toggleLink: TextView

    companion object {
        /** Shows a message from any thread and re-enables the form. */
        @JvmStatic
        fun showError(activity: WelcomeActivity, resId: Int) {
            // Posting through the main looper's handler makes the message and the form update run
            // on the main thread, after work already queued there.
            activity.handler.post(DeferredUiTask(activity, resId, null, 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Already signed in: straight to the main screen.
        if (!getSharedPreferences("bb", MODE_PRIVATE).getString("auth", null).isNullOrEmpty()) {
            // Returns before any view is built, so the lateinit views stay unset on this path and
            // refreshForm must not run.
            ActivityAction(4, this).run()
            return
        }
        // AccountCreator waits for the client link started here.
        StatusMonitor.startMonitoring(this)

        pal = ThemeRegistry.loadSavedTheme(this)

        // Cutout mode exists only from API 28, so older versions skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = pal.backgroundColor
        // Layout fullscreen lets the content draw behind the transparent status bar; light themes
        // also ask for dark status bar icons.
        window.decorView.systemUiVisibility =
            if (pal.isLight) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val root = FrameLayout(this)
        // Added first so it sits behind the form.
        root.addView(ThemeBackgroundView(this, pal), ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        // Centre gravity places the card vertically in the middle of the screen.
        val column = MathUtil.createColumn(this).apply { gravity = Gravity.CENTER }
        root.addView(column, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        val card = MathUtil.createCard(this, pal, 20)
        // These params replace createCard's own, so its bottom margin is dropped here in favour of
        // the side margins.
        column.addView(card, MathUtil.createMatchWidthParams().apply {
            leftMargin = MathUtil.dpToPx(this@WelcomeActivity, 24)
            rightMargin = MathUtil.dpToPx(this@WelcomeActivity, 24)
        })

        email = field(R.string.welcome_email,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        user = field(R.string.welcome_user, InputType.TYPE_CLASS_TEXT)
        pass = field(R.string.welcome_password,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        card.addView(email, gap(10))
        card.addView(user, gap(10))
        card.addView(pass, gap(16))

        // primary button, as SectionBase.createButton draws it
        actionButton = TextView(this).apply {
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(if (pal.isLight) Color.BLACK else Color.WHITE)
            background = MathUtil.createRoundedBackground(
                pal.accentColor, MathUtil.dpToPx(this@WelcomeActivity, 12), 0, 0)
            val h = MathUtil.dpToPx(this@WelcomeActivity, 16)
            val v = MathUtil.dpToPx(this@WelcomeActivity, 12)
            setPadding(h, v, h, v)
            // Kind 0 is the action button; the links below pass 1 for the mode toggle and 2 for
            // the about link.
            setOnClickListener(WelcomeClickListener(this@WelcomeActivity, 0))
        }
        card.addView(actionButton, gap(10))

        msg = MathUtil.createText(this, pal, "", 13f, 0, false, true, 24)
        card.addView(msg, gap(10))

        // Starts empty and refreshForm sets its text, which is why refreshForm runs only after
        // every view here exists.
        toggleLink = link("", 1)
        card.addView(toggleLink, gap(8))
        card.addView(link(getString(R.string.welcome_about), 2), MathUtil.createMatchWidthParams())

        setContentView(root)

        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding on the column, so the background still fills behind the system bars.
            column.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        refreshForm()
    }

    /** Shows the user name field only when creating an account, and the texts for the mode. */
    fun refreshForm() {
        // GONE rather than INVISIBLE, so the hidden field leaves no gap in the card.
        user.visibility = if (createMode) View.VISIBLE else View.GONE
        actionButton.text = getString(if (createMode) R.string.welcome_create else R.string.welcome_sign_in)
        toggleLink.text = getString(if (createMode) R.string.welcome_to_sign_in else R.string.welcome_to_create)
    }

    /**
     * A transparent fill with a 1 dp border, so each field shows as an outline on the card.
     */
    private fun field(hintRes: Int, type: Int) = EditText(this).apply {
        hint = getString(hintRes)
        inputType = type
        // Single line keeps Enter from adding a newline in the field.
        isSingleLine = true
        textSize = 15f
        setTextColor(pal.textColor)
        setHintTextColor(pal.mutedColor)
        background = MathUtil.createRoundedBackground(0, MathUtil.dpToPx(this@WelcomeActivity, 12),
            pal.borderColor, MathUtil.dpToPx(this@WelcomeActivity, 1))
        val p = MathUtil.dpToPx(this@WelcomeActivity, 12)
        setPadding(p, p, p, p)
    }

    private fun link(text: String, kind: Int) =
        MathUtil.createText(this, pal, text, 13f, pal.accentColor, false, false, 48).apply {
            gravity = Gravity.CENTER
            setOnClickListener(WelcomeClickListener(this@WelcomeActivity, kind))
        }

    /**
     * Fresh match-width params with only a bottom margin, giving the space below each view in the
     * card.
     */
    private fun gap(dp: Int) = MathUtil.createMatchWidthParams().apply {
        bottomMargin = MathUtil.dpToPx(this@WelcomeActivity, dp)
    }
}
