package newpay.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.core.BaseFragment
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.newpay.R

/**
 * 首页: the first tab of MainActivity. It loads the merchant info that MainActivity's status
 * gates and the other tabs observe.
 */
class HomeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppCache.getInstance().refresh()
    }

    /**
     * The location SDK is not part of this program: RequestFactory sends its fixed coordinates
     * while SpUtils holds no latitude/longitude, so there is nothing to start here.
     */
    fun initLocationService() {
    }

    fun interface Factory {
        fun create(): Fragment
    }

    companion object {
        @JvmField
        val FACTORY = Factory { HomeFragment() }
    }
}
