/*
 * Extension properties on Activity that return the message screen's views, including its
 * SegmentTabLayout and ViewPager, by id. Nothing is cached, so each read repeats the lookup, and
 * !! throws when the id is missing from the activity's layout.
 */
package kotlinx.android.synthetic.main.activity_message

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SegmentTabLayout
import com.galbevo.newpay.R

val Activity.imgService: ImageView get() = findViewById(R.id.imgService)!!
val Activity.imgSystem: ImageView get() = findViewById(R.id.imgSystem)!!
val Activity.imgHot: ImageView get() = findViewById(R.id.imgHot)!!
val Activity.tab: SegmentTabLayout get() = findViewById(R.id.tab)!!
val Activity.vp: ViewPager get() = findViewById(R.id.vp)!!
val Activity.vPersonalMsgNum: TextView get() = findViewById(R.id.vPersonalMsgNum)!!
val Activity.vSysMsgNum: TextView get() = findViewById(R.id.vSysMsgNum)!!
val Activity.vActMsgNum: TextView get() = findViewById(R.id.vActMsgNum)!!
