/*
 * Hosts a Processing sketch inside an Android fragment. On attach, it hands the activity to the
 * sketch as its host; when there is no sketch, it asks a BaseView activity to show an error
 * instead.
 */
package judi.com.kottlinbase.ui.sketch

import android.content.Context
import processing.android.PFragment
import processing.core.PApplet
import judi.com.kottlinbase.ui.BaseView

class SketchFragment : PFragment {

    constructor() : super()

    constructor(sketch: Sketch) : super(sketch as PApplet)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (getSketch() == null){
            try {
                if (activity!=null && activity is BaseView){
                    (activity as BaseView).showError()
                }

            }catch (e:Exception){
            }
        }else{
            (getSketch() as Sketch).setHost(activity as BaseView)
        }
    }

}
