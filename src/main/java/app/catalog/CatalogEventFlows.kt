/*
 * Wraps four event-bus subscriptions as callbackFlow flows, callable from Java under the class
 * name CatalogEventFlows. Each collection creates a new subscription object, and the flow's
 * producer scope is what that object sends into.
 */
@file:JvmName("CatalogEventFlows")

package app.catalog

import app.access.OrderHelper
import app.reader.toolbar.ServicePair
import app.reader.toolbar.ServiceStartEvent
import app.reader.toolbar.ToolbarSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The app's events as cold flows: each collection subscribes to the event bus until cancelled. */
fun issueAccessDownloads(): Flow<ToolbarSnapshot> = callbackFlow { IssueAccessDownloadSubscription().subscribe(this) }

/**
 * subscribe is called with no argument inside the subscription's scope, so the producer scope
 * reaches it only as the enclosing receiver.
 */
fun servicesAdded(): Flow<ServicePair> = callbackFlow { with(ServiceAddedSubscription()) { subscribe() } }

/**
 * Elements are nullable issue targets, so collectors must handle null.
 */
fun ordersCompleted(): Flow<OrderHelper.IssueTarget?> = callbackFlow { OrderCompleteEventSubscription().subscribe(this) }

fun subscriptionChanges(): Flow<ServiceStartEvent> = callbackFlow { SubscriptionChangeSubscriber().subscribe(this) }
