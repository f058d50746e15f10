/*
 * Hosts the intro navigation flow. The content view is built through view binding, and only after
 * the inherited app check finishes does it inflate the intro graph, choosing the start screen from
 * the login state.
 */
package com.solrizo.mydailycash

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.NavHostFragment

import app.daily.cash.databinding.ActivityIntroBinding
import app.balance.LoginTimerViewModel
import app.update.BaseUpdateActivity

import com.wingloryinternational.mydailycash.R

import org.koin.androidx.viewmodel.ext.android.viewModel

class IntroActivity : BaseUpdateActivity() {

    private lateinit var binding: ActivityIntroBinding
    /**
     * Resolved lazily by Koin and scoped to this activity; it is first used inside
     * onAppCheckFinished.
     */
    private val loginTimerViewModel: LoginTimerViewModel by viewModel()

    override fun createContentView(savedInstanceState: Bundle?): View {
        // onAppCheckFinished reads binding, so this must run first or the lateinit access throws.
        binding = ActivityIntroBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onAppCheckFinished(savedInstanceState: Bundle?) {
        val navHostFragment = binding.navHostFragmentIntro.getFragment<NavHostFragment>()
        val navController = navHostFragment.navController
        val graphInflater = navHostFragment.navController.navInflater

        // The start destination is changed on the graph before setGraph, because setGraph
        // navigates straight to it.
        val navGraph = graphInflater.inflate(R.navigation.intro_navigation)
        // Logged-in users start at the splash screen, everyone else at on-boarding
        navGraph.setStartDestination(
            if (loginTimerViewModel.repository.isLoggedIn()) R.id.navigation_splash else R.id.navigation_on_boarding
        )
        navController.setGraph(navGraph, null)
    }
}
