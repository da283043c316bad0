/*
 * Hosts the book reader inside one RouterFragment taken from the layout's container, and closes
 * itself when that router has no child fragments left. The first child is built by the navigator's
 * fragment factory from the launch intent's extras. The same router is returned as both the main
 * and the secondary fragment, and configuration changes are passed on to its BaseFragment
 * children.
 */
package com.evsanor.pressreader.android.publications.books

import app.actions2.IdleTimeoutActivity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import app.ui4.BaseFragment
import app.nav.FragmentHost
import app.fragments.FragmentCallbacks

class BookReaderActivity : IdleTimeoutActivity(), FragmentHost {

	/**
	 * This stays null until onCreate has fetched the container's fragment.
	 */
	private var routerFragment: RouterFragment? = null

	override fun getMainFragment(): RouterFragment? = routerFragment

	override fun getSecondaryFragment(): RouterFragment? = routerFragment

	override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		applyTheme()
		setContentView(R.layout.activity_book_reader)

		// getFragment reads the fragment already placed in the container, so setContentView must
		// run first.
		routerFragment = findViewById<FragmentContainerView>(R.id.main_fragment_container).getFragment<RouterFragment>()

		routerFragment?.apply {
			val callbacks = FragmentCallbacks()
			// Close the reader once the router has no fragments left
			callbacks.onFragmentChanged = { _, _ ->
				val router = routerFragment
				if (router == null || router.childFragmentCount == 0) {
					finish()
				}
			}
			// The listener is attached before the first child is added, so it sees every later
			// change to the router's stack.
			addOnBackStackChangedListener(callbacks)
		}

		val navigator = AppContainer.getInstance().navigator

		routerFragment?.addChildFragment(
			navigator.fragmentFactory.createFragment(
			intent.extras)
		)
	}

	override fun shouldForcePortrait() = false

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Only children that are BaseFragment receive the new configuration, and any others are
		// skipped.
		routerFragment?.childFragments?.forEach {
			if (it is BaseFragment) {
				it.onConfigurationChanged(newConfig)
			}
		}
	}
}
