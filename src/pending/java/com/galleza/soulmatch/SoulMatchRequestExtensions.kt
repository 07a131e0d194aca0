/*
 * These Kotlin extensions start a request through ReqExecutor.launchRequest. They differ only in
 * the coroutine scope that owns the request: a view model's scope, a lifecycle owner's scope, or,
 * for a fragment, its view scope with its lifecycle scope as the fallback. Each passes its
 * callbacks and options on unchanged and returns the Job, so the caller can cancel it.
 * parentFragmentViewModel builds a lazy view model that lives in the parent fragment's store
 * rather than the fragment's own.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job
import kotlin.reflect.KClass

/*
 * Moved out of SoulMatchExtensions.kt unchanged: these request helpers rest on a request layer
 * (AppViewModel, ReqExecutor, ResponseParser, AppViewModelProvider...) that the tree doesn't hold,
 * and nothing calls them, so they wait in src/pending while the rest of that file is built.
 */

fun <T, R> AppViewModel.req(
		serviceClazz: Class<T>,
		reqAction: suspend T.() -> R,
		success: (R) -> Unit = {},
		fail: (R) -> Unit = {},
		reqBack: RequestCallback<R>? = null,
		cancel: (R) -> Unit = {},
		onError: ((Exception) -> Unit)? = null,
		host: String = "",
		parserClass: Class<out ResponseParser<R>>? = null,
		checkSuccess: ((R) -> Boolean)? = null,
		showError: Boolean = true
): Job {
	// The optional RequestCallback is wrapped in a lambda, so a null reqBack makes the response
	// callback a no-op instead of a null argument.
	return ReqExecutor.launchRequest(serviceClazz, reqAction, success, fail, { reqBack?.onResponse(it) }, cancel,
			onError, viewModelCoroutineScope(), host, parserClass, checkSuccess, showError)
}

fun <T, R> AppLifecycleOwner.req(
		serviceClazz: Class<T>,
		reqAction: suspend T.() -> R,
		success: (R) -> Unit = {},
		fail: (R) -> Unit = {},
		reqBack: RequestCallback<R>? = null,
		cancel: (R) -> Unit = {},
		onError: ((Exception) -> Unit)? = null,
		host: String = "",
		parserClass: Class<out ResponseParser<R>>? = null,
		checkSuccess: ((R) -> Boolean)? = null,
		showError: Boolean = true
): Job {
	return ReqExecutor.launchRequest(serviceClazz, reqAction, success, fail, { reqBack?.onResponse(it) }, cancel,
			onError, lifecycleCoroutineScope(), host, parserClass, checkSuccess, showError)
}

fun <T, R> Fragment.reqSupervisorScope(
		serviceClazz: Class<T>,
		reqAction: suspend T.() -> R,
		success: (R) -> Unit = {},
		fail: (R) -> Unit = {},
		reqBack: RequestCallback<R>? = null,
		cancel: (R) -> Unit = {},
		onError: ((Exception) -> Unit)? = null,
		host: String = "",
		parserClass: Class<out ResponseParser<R>>? = null,
		checkSuccess: ((R) -> Boolean)? = null,
		showError: Boolean = true
): Job {
	// The view's scope is used only while the fragment has a view. Before the view exists, or
	// after it is gone, the request belongs to the fragment's lifecycle scope, and the chosen
	// scope is logged.
	val scope = view?.viewCoroutineScope ?: lifecycleCoroutineScope()
	"scope=$scope".formatLogMessage().logd()
	return ReqExecutor.launchRequest(serviceClazz, reqAction, success, fail, { reqBack?.onResponse(it) }, cancel,
			onError, scope, host, parserClass, checkSuccess, showError)
}

fun <VM : AppViewModel> parentFragmentViewModel(
		viewModelClass: KClass<VM>,
		fragment: Fragment,
		factoryProducer: (() -> AppViewModelProvider.Factory)? = null
): Lazy<VM> {
	// The default factory is a lambda, so the check that the fragment is attached runs only when
	// the factory is asked for. If the fragment has no activity at that point, it throws
	// IllegalStateException.
	val factoryPromise: () -> AppViewModelProvider.Factory = factoryProducer ?: {
		val application = fragment.activity?.application
				?: throw IllegalStateException("ViewModel can be accessed only when Fragment is attached")
		AppViewModelProvider.AndroidFactory.getInstance(application)
	}
	// The store is read through a lambda, so the parent is looked up only when the store is
	// needed. requireParentFragment throws if the fragment has no parent fragment at that time.
	return AppViewModelLazy(viewModelClass, { fragment.requireParentFragment().viewModelStore }, factoryPromise)
}
