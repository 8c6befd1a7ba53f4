package newpay.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.core.BaseFragment
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.services.LocationService2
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
     * Locates the device once and keeps the place for the onboarding steps; stops with this tab.
     */
    fun initLocationService() {
        val service = LocationService2()
        lifecycle.addObserver(service)
        service.startLocation()
    }

    fun interface Factory {
        fun create(): Fragment
    }

    companion object {
        @JvmField
        val FACTORY = Factory { HomeFragment() }
    }
}
