package judi.com.kottlinbase

import com.judi.wallpaper3d.R

/**
 * View ids under the names the screens look them up by. The creator tool slots resolve to the
 * R.id.btn* ids that CreatorActivity.onToolSelected acts on, so the id a ToolsFragment icon reports
 * runs its tool.
 */
object ResourceIds {
    // Creator tool panel (fragment_main_tools). Shown per render type by ToolsFragment:
    // type 1: 1-7, type 2: 1, 4, 5, 6, 8, 9, type 3: 1, 3, 10, 11, type 4: 2, 4.
    val imgTool1 = R.id.btnInputName
    val imgTool2 = R.id.btnBg
    val imgTool3 = R.id.btnColor
    val imgTool4 = R.id.btnLight
    val imgTool5 = R.id.btnTextPosition
    val imgTool6 = R.id.btnRotation
    val imgTool7 = R.id.btnAdBin
    val imgTool8 = R.id.btnCubeTexture
    val imgTool9 = R.id.btnTextTexture
    val imgTool10 = R.id.btnColorSand
    val imgTool11 = R.id.btnAdOptions
    // The text tools, which ToolsFragment always hides
    val txtTool1 = R.id.btnRecenter
    val txtTool2 = R.id.btnAdShader
    val txtTool3 = R.id.btnTextPosPhysic

    // Dialogs
    val txtTitle = R.id.txtTitle
    val txtMessage = R.id.txtMessage
    val btnPositive = R.id.btnPositive
    val btnNegative = R.id.btnNegative
    val txtProgressMessage = R.id.txtProgressMessage
    // Model import and shader path share the one path dialog (dialog_ad_bin)
    val edtPath = R.id.edtPath
    val btnImport = R.id.btnImport
    val edtShaderPath = R.id.edtPath
    val btnShaderOk = R.id.btnImport
    // Sand options (dialog_sand_op)
    val edtFirstValue = R.id.edtFirstValue
    val edtSecondValue = R.id.edtSecondValue
    val edtThirdValue = R.id.edtThirdValue
    val rbCircle = R.id.rbCircle
    val rbSquare = R.id.rbSquare
    val rbSvg = R.id.rbSvg
    val rbTexture = R.id.rbTexture
    val rbObj = R.id.rbObj
    val rvSandFiles = R.id.rvSandFiles
    val btnSandOk = R.id.btnSandOk

    // Creator panels
    val colorSeekBar = R.id.colorSeekBar
    val rvItems = R.id.rvItems
    val sbPos = R.id.sbPos
    val sbSize = R.id.sbSize
    val sbDepth = R.id.sbDepth
    val seekBarAlign = R.id.seekBarAlign

    // Screens
    val progressBar = R.id.progressBar
    val cardThumb = R.id.cardThumb
    val imgThumb = R.id.imgThumb
    val rvOtherApp = R.id.rvOtherApp
    val nameInput = R.id.nameInput
    val languageList = R.id.languageList
    val fontList = R.id.fontList
    val emptyView = R.id.emptyView
    val touchSwitch = R.id.touchSwitch
    val sensorSwitch = R.id.sensorSwitch
    val sensorCard = R.id.sensorCard
    val nativeBanner = R.id.nativeBanner
    val templateAdView = R.id.templateAdView
}
