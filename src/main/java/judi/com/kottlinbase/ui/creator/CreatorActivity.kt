/*
 * Hosts the wallpaper style editor. It reads a style name from the launching intent, shows a tools
 * fragment in the editor pane, and 100 ms later builds a Sketch renderer chosen by the style's
 * render type inside a SketchFragment. Editor fragments and dialogs call back through the
 * CreatorView methods, which check that the render fragment is attached, push the value into the
 * renderer and usually refresh it. Picker screens are started for a result and routed by request
 * code in onActivityResult. The background and text pickers can wait behind an ad, with
 * pendingRequest remembering which one to open when onAdClosed fires.
 */
package judi.com.kottlinbase.ui.creator

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.model.Style
import judi.com.kottlinbase.service.RayWallpaperService
import judi.com.kottlinbase.service.StylePreferences
import judi.com.kottlinbase.service.WallServiceOne
import judi.com.kottlinbase.service.WallServiceTwo
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.bg.BackgroundActivity
import judi.com.kottlinbase.ui.creator.dialog.ColorFragment
import judi.com.kottlinbase.ui.creator.dialog.CreatorFragment
import judi.com.kottlinbase.ui.creator.dialog.ImportDialogFragment
import judi.com.kottlinbase.ui.creator.dialog.LightFragment
import judi.com.kottlinbase.ui.creator.dialog.SandOptionDialog
import judi.com.kottlinbase.ui.creator.dialog.SecondaryColorFragment
import judi.com.kottlinbase.ui.creator.dialog.SeekBarFragment
import judi.com.kottlinbase.ui.creator.dialog.ShaderPathDialog
import judi.com.kottlinbase.ui.creator.dialog.TextAlignFragment
import judi.com.kottlinbase.ui.creator.dialog.TextureFragment
import judi.com.kottlinbase.ui.creator.dialog.TextureListFragment
import judi.com.kottlinbase.ui.creator.dialog.ToolsFragment
import judi.com.kottlinbase.ui.dialog.AlertDialog
import judi.com.kottlinbase.ui.render.cfg.CubeOption
import judi.com.kottlinbase.ui.render.cfg.GravityBoxOption
import judi.com.kottlinbase.ui.render.cfg.Options
import judi.com.kottlinbase.ui.render.cfg.SandBoxOption
import judi.com.kottlinbase.ui.rot.RotationActivity
import judi.com.kottlinbase.ui.sketch.OrientationSensor
import judi.com.kottlinbase.ui.sketch.Sketch
import judi.com.kottlinbase.ui.sketch.SketchFragment
import judi.com.kottlinbase.ui.cube.CubeRender
import judi.com.kottlinbase.ui.cube.GravityScene
import judi.com.kottlinbase.ui.cube.SandStyleScene
import judi.com.kottlinbase.ui.cube.StyleCreatorScreen
import judi.com.kottlinbase.ui.text.InputTextActivity
import judi.com.kottlinbase.ui.texture.CubeTextureActivity
import judi.com.kottlinbase.util.FileUtil
import judi.com.kottlinbase.view.ClockView
import java.io.File
import java.util.Locale

class CreatorActivity : BaseActivity<BasePresenter<in CreatorView>>(),
    CreatorView,
    OrientationSensor.OrientationListener {
    private val tag = "CreatorActivity"
    /**
     * Null until createRenderer runs, which loadStyleFromIntent schedules 100 ms after the views
     * are set up. Its concrete class decides which tools and dialogs respond.
     */
    private var renderer: Sketch? = null
    /**
     * Stays null when the device reports no accelerometer, so the ?. calls in onResume and onPause
     * then do nothing.
     */
    private var sensorManager: OrientationSensor? = null
    /**
     * Holds requestBackground or requestInputText while an ad is showing; 0 means nothing is
     * waiting. onAdClosed reads it and clears it.
     */
    private var pendingRequest: Int = 0
    /**
     * The request codes are distinct so that onActivityResult can route each result.
     * requestBackground and requestInputText also serve as pendingRequest markers.
     */
    private val requestBackground = 1001
    private val requestRotation = 1002
    private val requestInputText = 1003
    private val requestCubeTexture = 1004
    private val requestTextTexture = 1005
    private val requestLiveWallpaper = 1006
    private val requestRecenter = 1007

    /**
     * Set only by onAttachFragment when a SketchFragment attaches. It is the reference that
     * ensureRenderFragment tests.
     */
    private var renderFragment: SketchFragment? = null
    /**
     * The most recently attached CreatorFragment. It is told to loadData when a texture screen
     * returns.
     */
    private var editorFragment: CreatorFragment? = null

    /**
     * Becomes true once the settings button in the manufacturer prompt is tapped. The finally
     * block sets it even if that screen is missing, so the prompt is not repeated while this
     * activity instance lives.
     */
    private var miuiPromptShown = false
    /**
     * A default Style until loadStyleFromIntent finds a non-empty name. createRenderer,
     * onSetWallpaperClick and onExportClick read its name and renderType.
     */
    private var style: Style = Style()

    override fun getLayoutId() = R.layout.activity_creator

    override fun onFileChosen(binModel: String) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.setBinModel(binModel)
    }

    /**
     * Dispatches taps from the tools fragment. Panel tools replace the editor pane with a
     * back-stack entry, so Back returns to the tools list. Dialog tools depend on the renderer's
     * concrete class.
     */
    override fun onToolSelected(id: Int) {
        when (id) {
            R.id.btnAdBin -> {
                // The import dialog opens only for a StyleCreatorScreen renderer. For any other
                // renderer the tap does nothing.
                if (renderer is StyleCreatorScreen) {
                    val binDialogFragment = ImportDialogFragment()
                    binDialogFragment.show(supportFragmentManager, "BindDialogFragment")
                }
            }
            R.id.btnAdOptions -> {
                // A SandStyleScene gets the default dialog. Any other renderer, including a null
                // one, gets SandOptionDialog(false) under a different tag.
                if (renderer is SandStyleScene) {
                    SandOptionDialog().show(supportFragmentManager, "SandAdOptions")
                } else {
                    val sandOptionDialog = SandOptionDialog(false)
                    sandOptionDialog.show(supportFragmentManager, "GravityAdOptions")
                }
            }
            R.id.btnAdShader -> {
                if (renderer is CubeRender) {
                    ShaderPathDialog().show(supportFragmentManager, "ShaderDialog")
                }
            }
            R.id.btnCubeTexture -> {
                replaceEditorFragment(TextureListFragment(), true)
            }
            R.id.btnTextPosition -> {
                if (renderer != null) {
                    // Seeds the panel with the renderer's current mode, quality and textDepth.
                    // Before the renderer exists, all three start at 0.
                    val stringFragment = SeekBarFragment.newInstance(
                        renderer!!.mode,
                        renderer!!.quality,
                        renderer!!.textDepth
                    )
                    replaceEditorFragment(stringFragment, true)
                }else{
                    val f = SeekBarFragment.newInstance(0,0,0)
                    replaceEditorFragment(f, true)
                }
            }
            R.id.btnTextPosPhysic -> {
                if (renderer != null) {
                    // The align panel starts from the renderer's quality value, or 0 when there is
                    // no renderer yet.
                    replaceEditorFragment(TextAlignFragment.newInstance(renderer!!.quality), true)
                }else{
                    replaceEditorFragment(TextAlignFragment.newInstance(0), true)
                }
            }
            R.id.btnInputName -> {
                // A true return from showAd leaves the text screen unopened here: pendingRequest
                // records it and onAdClosed opens it. A false return opens it at once.
                if (!getAdHelper()!!.showAd(this, 50, false)) {
                    openTextInput()
                } else {
                    pendingRequest = requestInputText
                }
            }
            R.id.btnTextTexture -> {
                val textureFragment = TextureFragment()
                replaceEditorFragment(textureFragment, true)
            }
            R.id.btnColor -> {
                val colorFragment = ColorFragment()
                replaceEditorFragment(colorFragment, true)
            }
            R.id.btnColorSand -> {
                val colorFragment = SecondaryColorFragment()
                replaceEditorFragment(colorFragment, true)
            }
            R.id.btnBg -> {
                if (!getAdHelper()!!.showAd(this, 50, false)) {
                    openBackgroundPicker()
                } else {
                    pendingRequest = requestBackground
                }
            }
            R.id.btnLight -> {
                val lightFragment = LightFragment()
                replaceEditorFragment(lightFragment, true)
            }
            R.id.btnRotation -> {
                // RotationActivity receives the current touch and sensor flags and returns them
                // under the same keys. They are applied under requestRotation in onActivityResult.
                val rotationIntent = Intent(this, RotationActivity::class.java)
                rotationIntent.putExtra("arg_enable_touch", renderer!!.isTouchRotation)
                rotationIntent.putExtra("arg_enable_sensor", renderer!!.isSensorRotation)
                startActivityForResult(rotationIntent, requestRotation)
            }
            R.id.btnRecenter -> {
                if (renderer != null) {
                    // With sensor rotation off, no recenter happens here. The alert's OK opens
                    // RotationActivity under requestRecenter, and that result applies the chosen
                    // flags and recenters in one step.
                    if (!renderer!!.isSensorRotation) {
                        val alert = AlertDialog.Builder(this)
                            .setMessage(R.string.msg_turn_sensor)
                            .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                                override fun onClick(v: View) {
                                    val rotationIntent = Intent(this@CreatorActivity, RotationActivity::class.java)
                                    rotationIntent.putExtra("arg_enable_touch", renderer!!.isTouchRotation)
                                    rotationIntent.putExtra("arg_enable_sensor", renderer!!.isSensorRotation)
                                    startActivityForResult(rotationIntent, requestRecenter)
                                }

                            })
                            .build()
                        alert.show()
                        // Returning here skips the direct recenter below until the rotation screen
                        // reports back.
                        return
                    }
                    renderer?.requestRecenter()
                    renderer?.refresh()
                    Toast.makeText(this, R.string.msg_recenter, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {//do-nothing
            }
        }
    }

    // Runs the action that was deferred until the ad was closed
    override fun onAdClosed(shown: Boolean) {
        // The code is read once and then cleared whichever branch ran, even when shown is false. A
        // later close with no new request therefore opens nothing. Example: tapping btnBg while an
        // ad shows stores 1001, and closing the ad opens the background picker and resets the code
        // to 0.
        val request = pendingRequest
        if (request == requestBackground) {
            openBackgroundPicker()
        } else if (request == requestInputText) {
            openTextInput()
        }
        pendingRequest = 0
    }

    override fun loadStyleFromIntent() {
        // Without a non-empty name the default Style stays. Otherwise Style.renderType(name)
        // derives the type that picks both the tools fragment and the renderer.
        val name = intent.getStringExtra("arg_style_name")
        if (!name.isNullOrEmpty()) {
            style.name = name
            style.renderType = Style.renderType(name)
        }
        wallpaperHelper = StylePreferences(this)
        val innerFragment = ToolsFragment.newInstance(style.renderType)
        // Placed without a back-stack entry, so the tools fragment is the pane's root. Back with
        // an empty stack falls through to the other branches of onBackPressed.
        showEditorFragment(innerFragment)
        findViewById<TextView>(R.id.tvName).visibility = View.GONE

        initViews()
        // Renderer creation is posted 100 ms later on the main looper. Until then renderer is null
        // and ensureRenderFragment fails with a toast.
        Handler(mainLooper).postDelayed({
            initRenderAndSensor(this@CreatorActivity)
        }, 100)

    }

    /**
     * Places a fragment as the pane's root, with no back-stack entry.
     */
    private fun showEditorFragment(fragment: CreatorFragment) {
        replaceEditorFragment(fragment, false)
    }

    /**
     * b chooses whether the replacement gets a back-stack entry, named after the fragment's simple
     * class name.
     */
    private fun replaceEditorFragment(fragment: CreatorFragment, b: Boolean) {
        val currentFrm = supportFragmentManager.findFragmentById(R.id.frmEditor)
        // Compares simple class names, not instances. Tapping the same tool again is ignored, and
        // so is a new SeekBarFragment with different starting values while one is showing, so
        // duplicate entries never pile up.
        if (currentFrm != null && currentFrm.javaClass.simpleName == fragment.javaClass.simpleName) {
            Log.d(tag, ":currentFrm " + currentFrm.javaClass.simpleName)
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        // The four animations are used in order: enter, exit, pop-enter and pop-exit.
        ft.setCustomAnimations(
            R.anim.slide_in, R.anim.fade_out,
            R.anim.fade_in, R.anim.slide_out
        )
        if (b) {
            ft.addToBackStack(fragment::class.java.simpleName)
        }
        ft.replace(R.id.frmEditor, fragment)
        ft.commit()
    }

    private fun openBackgroundPicker() {
        val bgIntent = Intent(this, BackgroundActivity::class.java)
        // The renderer title travels as the style name. The chosen path comes back under
        // requestBackground.
        bgIntent.putExtra("arg_style_name", renderer!!.title)
        startActivityForResult(bgIntent, requestBackground)
    }

    private fun openTextInput() {
        val textIntent = Intent(this, InputTextActivity::class.java)
        textIntent.putExtra("arg_current_text", renderer!!.text)
        textIntent.putExtra("arg_style_name", renderer!!.title)
        textIntent.putExtra("arg_font_path", renderer!!.fontPath)
        // The order key is "bold" only for a CubeRender and empty for every other renderer.
        textIntent.putExtra("arg_order_key", if (renderer!! is CubeRender) "bold" else "")
        startActivityForResult(textIntent, requestInputText)
    }

    /**
     * This and the following value callbacks share one pattern: guard on the render fragment, call
     * one renderer setter, then refresh.
     */
    override fun onColorChanged(color: Int) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.run {
            setTextColor(color)
            refresh()
        }
    }

    override fun onLightChanged(dark: Int) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.run {
            setLevel(dark)
            refresh()
        }
    }

    /**
     * Skips ensureRenderFragment and checks only that the file exists. With no renderer yet, the
     * ?. call does nothing and no toast appears.
     */
    override fun onPresetChosen(shaderPath: String) {
        val file = File(shaderPath)
        if (file.exists()) {
            renderer?.setShader(shaderPath)
        } else {
            Toast.makeText(this, "Shader path err", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onScaleChanged(scale: Int) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.run {
            setTextDepth(scale)
            refresh()
        }
    }

    /**
     * Forwards the type to setFontColor, the same setter that onSecondaryColorChanged uses, and
     * then refreshes.
     */
    override fun onRenderTypeChanged(type: Int) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.run {
            setFontColor(type)
            refresh()
        }
    }

    override fun onAlignChanged(align: Int) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.run {
            setTextAlign(align)
            refresh()
        }
    }

    override fun onSecondaryColorChanged(color: Int) {
        if (!ensureRenderFragment()) {
            return
        }
        renderer?.run {
            setFontColor(color)
        }
    }

    override fun onTextureChosen(name: String) {
        val textureIntent = Intent(this, CubeTextureActivity::class.java)
        textureIntent.putExtra("arg_name", name)
        // The name "text_texture" maps to requestTextTexture and any other name to
        // requestCubeTexture. Both results end in editorFragment.loadData.
        startActivityForResult(textureIntent, if (name == "text_texture") requestTextTexture else requestCubeTexture)
    }

    private fun createRenderer() {
        // Maps render types as follows: 1 to StyleCreatorScreen, 3 to SandStyleScene, 4 to
        // GravityScene, and every other value (including 2 and 0) to CubeRender. Example: a style
        // whose type derives to 3 gets a SandStyleScene.
        renderer = when (style.renderType) {
            1 -> StyleCreatorScreen(style.name)
            3 -> SandStyleScene(style.name)
            4 -> GravityScene(style.name)
            else -> CubeRender(style.name)
        }
        // The commit is asynchronous: renderFragment is only set when onAttachFragment later sees
        // the SketchFragment. Any exception here is caught and ignored, which leaves renderer set
        // while renderFragment stays null.
        try {
            val ft = supportFragmentManager.beginTransaction()
            val innerFragment = SketchFragment(renderer!!)
            ft.replace(R.id.frmRender, innerFragment)
            ft.commit()
        } catch (e: Exception) {
        }
    }

    /**
     * This guards every renderer change. It returns false, with a toast, until a SketchFragment
     * has attached and while it is not added.
     */
    private fun ensureRenderFragment(): Boolean {
        // Between createRenderer's commit and the fragment's attachment, renderFragment is still
        // null, so callbacks in that window get the toast.
        val ok = renderFragment != null && renderFragment!!.isAdded
        if (!ok) {
            Toast.makeText(this@CreatorActivity, R.string.msg_unknow_error, Toast.LENGTH_SHORT).show()
        }
        return ok
    }

    override fun onItemChosen(path: String) {
        if (!ensureRenderFragment()) {
            return
        }
        // Blank paths and paths to missing files are dropped without a message. The guard's toast
        // shows only when the fragment is absent.
        if (path.isNotBlank()) {
            if (File(path).exists()) {
                renderer?.setOutput(path)
            }
        }
    }

    override fun onPathChanged(path: String) {
        if (!ensureRenderFragment()) {
            return
        }
        // Same filtering as onItemChosen, but the path goes to setBackground.
        if (path.isNotBlank()) {
            if (File(path).exists()) {
                renderer?.setBackground(path)
            }
        }
    }

    override fun onModelChosen(
        sandType: Int,
        count: Int,
        minSize: Int,
        maxSize: Int,
        paths: String
    ) {
        if (!ensureRenderFragment()) {
            return
        }
        // Forwards the five sand values unchanged, with no refresh here.
        renderer?.setSandOptions(sandType, count, minSize, maxSize, paths)
    }

    /**
     * No presenter is created for this screen.
     */
    override fun createPresenter(): BasePresenter<CreatorView>? = null

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        Log.d(tag, ": " + fragment.javaClass.name)
        // Each attach overwrites the matching field, so the last SketchFragment and the last
        // CreatorFragment attached are the ones kept.
        if (fragment is SketchFragment) {
            renderFragment = fragment
        }

        if (fragment is CreatorFragment) {
            editorFragment = fragment
        }
    }

    /**
     * Routes each result by request code. Most branches act only on RESULT_OK with non-null data.
     * The texture branches reload the editor panel whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestBackground) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val file = data.getStringExtra("arg_result_path")
                if (!file.isNullOrEmpty()) {
                    // The path is applied after a 100 ms post. applyBackgroundImage re-checks
                    // isFinishing and the render-fragment guard at run time.
                    Handler(mainLooper).postDelayed({
                        applyBackgroundImage(this, file)
                    }, 100)
                }
            }
        } else if (requestCode == requestRotation) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val enableTouch = data.getBooleanExtra("arg_enable_touch", false)
                val enableSensor = data.getBooleanExtra("arg_enable_sensor", false)
                if (ensureRenderFragment()) {
                    renderer?.setTouchRotation(enableTouch)
                    renderer?.setSensorRotation(enableSensor)
                    renderer?.refresh()
                    // When the sensor is turned off, the view eases toward centre with a factor of
                    // 0.2f, since no sensor input will move it.
                    if (!enableSensor) {
                        renderer?.easeToCenter(0.2f)
                    }
                }
            }
        } else if (requestCode == requestInputText) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val fontPath = data.getStringExtra("arg_font_path")
                val name = data.getStringExtra("arg_name")
                if (!name.isNullOrEmpty()) {
                    // The guard runs before posting. The posted applyInputText rechecks only
                    // isFinishing.
                    if (!ensureRenderFragment()) {
                        return
                    }
                    Handler(mainLooper).postDelayed({
                        applyInputText(this@CreatorActivity, name, fontPath)
                    }, 100)
                }
            }
        } else if (requestCode == requestCubeTexture) {
            // Runs on any result code, so the panel reloads even when the texture screen was
            // cancelled.
            if (editorFragment != null && editorFragment!!.isAdded) {
                editorFragment?.loadData()
            }
        } else if (requestCode == requestTextTexture) {
            if (editorFragment != null && editorFragment!!.isAdded) {
                editorFragment?.loadData()
            }
        } else if (requestCode == requestLiveWallpaper) {
            // The preview saved in onSetWallpaperClick is cleared on every result. The
            // confirmation only appears on RESULT_OK while the activity is at least CREATED and
            // not finishing.
            wallpaperHelper?.clearPreview()
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && !isFinishing) {
                if (resultCode == Activity.RESULT_OK) {
                    val alert = AlertDialog.Builder(this)
                        .setMessage(R.string.msg_wall_working)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                            override fun onClick(v: View) {
                                getAdHelper()!!.showAd(this@CreatorActivity, 100, false)
                            }
                        })
                        .build()
                    alert.show()
                }
            }
        } else if (requestCode == requestRecenter) {
            // Same as requestRotation, plus requestRecenter and the confirmation toast.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val enableTouch = data.getBooleanExtra("arg_enable_touch", false)
                val enableSensor = data.getBooleanExtra("arg_enable_sensor", false)
                if (ensureRenderFragment()) {
                    renderer?.setTouchRotation(enableTouch)
                    renderer?.setSensorRotation(enableSensor)
                    renderer?.requestRecenter()
                    renderer?.refresh()
                    if (!enableSensor) {
                        renderer?.easeToCenter(0.2f)
                    }
                    Toast.makeText(this, R.string.msg_recenter, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Checks isFinishing because the activity may close during the 100 ms delay.
     */
    private fun initRenderAndSensor(activity: CreatorActivity) {
        if (!activity.isFinishing) {
            activity.createRenderer()
            if (OrientationSensor.hasAccelerometer(activity)) {
                // Built with the renderer's sensorType and registered here as well, because
                // onResume's ?.register does nothing while sensorManager is still null.
                sensorManager = OrientationSensor(activity, activity.renderer!!.sensorType, this@CreatorActivity)
                sensorManager!!.register()
            }
        }
    }

    private fun applyInputText(activity: CreatorActivity, name: String, fontPath: String?) {
        if (!activity.isFinishing) {
            // setParameter takes the new text and the font path, which may be null, followed by
            // refresh and redraw.
            activity.renderer?.run {
                setParameter(name, fontPath)
                refresh()
                redraw()
            }
        }
    }

    private fun applyBackgroundImage(activity: CreatorActivity, file: String) {
        if (!activity.isFinishing) {
            if (!activity.ensureRenderFragment()) {
                return
            }
            // setImage is followed by refresh and redraw, the same sequence applyInputText uses.
            activity.renderer?.run {
                setImage(file)
                refresh()
                redraw()
            }
        }
    }

    /**
     * Back is handled in this order: pop an editor panel, then leave preview mode, then exit if
     * any wallpaper service is active, else ask to set the wallpaper. Example: with one panel open
     * in preview mode, the first Back pops the panel and the second leaves preview.
     */
    override fun onBackPressed() {
        Log.d("TAG", ": " + supportFragmentManager.backStackEntryCount)
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        if (findViewById<ImageButton>(R.id.btnArraw).isSelected) {
            // performClick runs onPreviewWallClick on the arrow, which deselects it and restores
            // the editor views.
            findViewById<ImageButton>(R.id.btnArraw).performClick()
        } else if (RayWallpaperService.isAnyActive()) {
            super.onBackPressed()
        } else {
            val alert = AlertDialog.Builder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(R.string.msg_set_wallpaper)
                .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                    override fun onClick(v: View) {
                        onSetWallpaperClick(findViewById<TextView>(R.id.btnApplyWall))
                    }

                })
                .setNegativeButton(android.R.string.no, object : AlertDialog.ButtonClickListener {
                    override fun onClick(v: View) {
                        this@CreatorActivity.finish()
                    }

                })
                .build()
            alert.show()
        }
    }

    /**
     * Created in loadStyleFromIntent, or lazily in onSetWallpaperClick if it is still null.
     */
    private var wallpaperHelper: StylePreferences? = null
    fun onSetWallpaperClick(view: View) {
        if (wallpaperHelper == null)
            wallpaperHelper = StylePreferences(this)
        val current = wallpaperHelper!!.loadStyle()
        Log.d(tag, ":current style " + current)
        Log.d(tag, ": style " + style)
        // When the saved style's renderType equals this one and a wallpaper service is active, no
        // chooser opens. OK saves the name, type and last-update stamp, then shows an ad.
        if (current.renderType == style.renderType && RayWallpaperService.isAnyActive()) {//reset style
            val alert = AlertDialog.Builder(this)
                .setMessage(R.string.msg_wall_working)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, object : AlertDialog.ButtonClickListener {
                    override fun onClick(v: View) {
                        wallpaperHelper?.saveStyle(style.name, style.renderType)
                        wallpaperHelper?.saveLastUpdate()
                        getAdHelper()!!.showAd(this@CreatorActivity, 100, false)
                    }
                })
                .build()
            alert.show()
        } else {//preview
            try {
                // The preview is stored before the system chooser opens, and the
                // requestLiveWallpaper result clears it.
                wallpaperHelper!!.savePreview(style.name, style.renderType)
                // The component offered alternates: WallServiceTwo when WallServiceOne is running,
                // otherwise WallServiceOne.
                val serviceName = if (WallServiceOne.running) {
                    ComponentName(this, WallServiceTwo::class.java)
                } else {
                    ComponentName(this, WallServiceOne::class.java)
                }
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, serviceName)
                startActivityForResult(intent, requestLiveWallpaper)
            } catch (e: ActivityNotFoundException) {
                try {
                    // This fallback chooser starts without a result, so clearPreview does not run
                    // on this path.
                    val intent = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                    startActivity(intent)
                } catch (e: Exception) {
                    showError(getString(R.string.msg_unknow_error))
                }
            }
        }
    }

    /**
     * Registration here is paired with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, ":onResume " + lifecycle.currentState)
        sensorManager?.register()
    }

    override fun onPause() {
        super.onPause()
        Log.d(tag, ":onPause " + lifecycle.currentState)
        sensorManager?.unregister()
    }

    override fun onStop() {
        // The last-update stamp is saved before super.onStop.
        wallpaperHelper?.saveLastUpdate()
        super.onStop()
    }

    /**
     * Forwards raw sensor values to the renderer, which ignores them when it is null.
     */
    override fun onOrientationChanged(values: FloatArray) {
        renderer?.onSensorEvent(values)
    }

    /**
     * Copies the style's files from filesDir/options/<title> into a freshly emptied
     * cacheDir/options/<title>. It rewrites config.json for the render type, zips the folder into
     * Downloads/export3DStyle, and saves a thumbnail with the same base name. Example: prefix
     * "abc" at millis 5000 yields abc_5000.zip and thumb/abc_5000.jpg.
     */
    fun onExportClick(view: View) {
        val prefix = renderer!!.prefix
        val zipName = prefix + "_" + System.currentTimeMillis()
        val exportDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export3DStyle")
        val zip = File(exportDir, zipName + ".zip")
        val inputFile = File(File(filesDir, "options"), renderer!!.title)
        val alterDir = File(File(cacheDir, "options"), renderer!!.title)
        if (alterDir.exists()) {
            alterDir.deleteRecursively()
        }
        alterDir.mkdirs()
        // Only top-level files are copied; subdirectories are skipped.
        inputFile.listFiles().forEach {
            if (it.isFile) {
                val name = it.name
                FileUtil.copyFile(it, File(alterDir, name))
            }
        }
        val config = File(alterDir, "config.json")
        val gson = Gson()
        val jsonText = FileUtil.readFileText(config)
        // The type is derived again from style.name rather than read from style.renderType. Types
        // 1 and 2 clear hasMapDimens, while 3 and 4 set it. Any other type leaves the copied
        // config.json unchanged.
        when (Style.renderType(style.name)) {
            1 -> {
                val op = gson.fromJson(jsonText, Options::class.java)
                op.hasMapDimens = false
                FileUtil.writeText(op.relativeConfig(),config)
            }
            2 -> {
                // The cube texture, text texture and font are copied from the paths stored in the
                // config, and the shader only when its path is non-empty, so the zip carries them.
                // minVersionCode is set to 24 before relativeConfig is written.
                val op = gson.fromJson(jsonText, CubeOption::class.java)
                op.hasMapDimens = false
                val cubeTexture = op.cubeTexture
                val tx1 = File(cubeTexture)
                val name = tx1.name
                FileUtil.copyFile(tx1, File(alterDir, name))
                val textTxt = op.textTexture
                val txTxt = File(textTxt)
                val nameTxt = txTxt.name
                FileUtil.copyFile(txTxt, File(alterDir, nameTxt))
                val font = op.font
                val fontFl = File(font)
                val nameFont = fontFl.name
                FileUtil.copyFile(fontFl, File(alterDir, nameFont))
                val shaderPath = op.shaderPath
                if (shaderPath.isNotEmpty()) {
                    val shader = File(op.shaderPath)
                    val shaderName = shader.name
                    FileUtil.copyFile(shader, File(alterDir, shaderName))
                }
                op.minVersionCode = 24
                FileUtil.writeText(op.relativeConfig(),config)
            }
            3 -> {
                val op = gson.fromJson(jsonText, SandBoxOption::class.java)
                op.hasMapDimens = true
                FileUtil.writeText(op.relativeConfig(),config)
            }
            4 -> {
                val op = gson.fromJson(jsonText, GravityBoxOption::class.java)
                op.hasMapDimens = true
                FileUtil.writeText(op.relativeConfig(),config)
            }
        }
        // Zipping happens after the config rewrite, so the archive holds the rewritten
        // config.json.
        FileUtil.zipFolder(alterDir, zip)
        val thDir = File(exportDir, "thumb")
        if (!thDir.exists()) {
            thDir.mkdirs()
        }
        renderer?.saveBitmapPath(File(thDir, "${zipName}.jpg").path)
        Toast.makeText(this, "DONE", Toast.LENGTH_SHORT).show()
    }

    /**
     * Toggles preview mode on the arrow button. While selected, the action bar shows,
     * f_getter_container hides, and the clock slides in.
     */
    fun onPreviewWallClick(view: View) {
        view.isSelected = !view.isSelected
        if (view.isSelected) {
            findViewById<LinearLayout>(R.id.vgActionBar).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.f_getter_container).visibility = View.GONE
            animateClockView(true)
            // The manufacturer prompt needs all of these: not yet acknowledged, a renderer that
            // exists and reports isEnabled, and a manufacturer that matches the literal in lower
            // case.
            if (!miuiPromptShown && renderer != null && renderer!!.isEnabled) {
                val manufacturer = Build.MANUFACTURER
                if (manufacturer.lowercase(Locale.getDefault()) == "xiaomi") {
                    val alert = AlertDialog.Builder(this)
                        .setTitle("$manufacturer ${getString(R.string.title_xiaomi_retrict)}")
                        .setMessage(R.string.msg_xiaomi_retrict)
                        .setPositiveButton(R.string.btn_setting, object : AlertDialog.ButtonClickListener {
                            override fun onClick(v: View) {
                                try {
                                    val intent = Intent()
                                    intent.component = ComponentName(
                                        "com.miui.powerkeeper",
                                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                                    )
                                    intent.putExtra("package_name", packageName)
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    showError(e.toString())
                                } finally {
                                    miuiPromptShown = true
                                }
                            }
                        })
                        .build()
                    alert.show()
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.vgActionBar).visibility = View.GONE
            findViewById<FrameLayout>(R.id.f_getter_container).visibility = View.VISIBLE
            animateClockView(false)
        }
    }

    private fun animateClockView(show: Boolean) {
        var anim: Animation? = null
        if (show) {
            anim = AnimationUtils.loadAnimation(this, R.anim.slide_in)
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.slide_out)
        }
        // fillAfter keeps the clock at the animation's end position, so it stays shown or hidden
        // after sliding.
        anim.fillAfter = true
        findViewById<ClockView>(R.id.clockView).startAnimation(anim)
    }

}
