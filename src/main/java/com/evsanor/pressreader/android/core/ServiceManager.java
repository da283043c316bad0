package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.access.ServiceStorage;
import app.cache.SubscriptionCache;
import app.factories.AppConfiguration;
import app.factories.DeviceInfo;

/**
 * The services (server accounts) this device is signed in to, and which of them is current. The
 * list and the current choice are kept by ServiceStorage; callers that change the list directly
 * call persist().
 */
public class ServiceManager {

    /** The services, in the order they were added; services[name] = service adds or replaces by name. */
    public static final class ServiceList extends ArrayList<Service> {
        public Service get(String name) {
            if (name == null) {
                return null;
            }
            for (Service service : this) {
                if (name.equals(service.getName())) {
                    return service;
                }
            }
            return null;
        }

        /** The services, as a list. */
        public List<Service> items() {
            return this;
        }

        public List<Service> getValues() {
            return this;
        }

        public void set(String name, Service service) {
            for (int i = 0; i < size(); i++) {
                if (get(i).getName().equals(name)) {
                    set(i, service);
                    return;
                }
            }
            add(service);
        }
    }

    public final Context context;
    public final ServiceStorage storage;
    public final DeviceInfo deviceInfo;
    public final AppConfiguration configuration;
    /** Subscriptions loaded per account number; dropped when an account signs in again. */
    public final SubscriptionCache accountCache;
    public final ServiceList services = new ServiceList();
    /** The service that was current before the last sign-in, posted once with the new one. */
    public Service lastService;

    public ServiceManager(Context context, ServiceStorage storage, DeviceInfo deviceInfo, AppConfiguration configuration, SubscriptionCache subscriptionCache) {
        this.context = context;
        this.storage = storage;
        this.deviceInfo = deviceInfo;
        this.configuration = configuration;
        this.accountCache = subscriptionCache;
        services.addAll(storage.load());
    }

    /** The services are read from storage when the manager is built, so nothing is left to load. */
    public void ensureLoaded() {
    }

    /** Reloads the services from storage; a stored row that names an unknown service asks for it. */
    public synchronized void refresh() {
        services.clear();
        services.addAll(storage.load());
    }

    public SharedPreferences getPrefs() {
        return storage.getPrefs();
    }

    public synchronized void persist() {
        storage.save(new ArrayList<>(services));
    }

    public List<Service> getServices() {
        return services;
    }

    /** The hub's service list: with reachableOnly, only the reachable offline services when there are any. */
    public List<Service> getServices(boolean reachableOnly) {
        return app.di4.AppContainer.instance().serviceReachabilityManager().getServices(reachableOnly);
    }

    /** Brings the service's catalog up to date: loads it when it is stale. */
    public catalog.CatalogUpdater update(Service service) {
        return catalog.CatalogManager.obtainCatalog(service, false);
    }

    /** The service is one the hub offers now (getServices(true)); the order helper orders only through those. */
    public boolean isActive(Service service) {
        return getServices(true).contains(service);
    }

    public List<Service> getAllServices() {
        return new ArrayList<>(services);
    }

    public List<Service> getRegisteredServices() {
        List<Service> result = new ArrayList<>();
        for (Service service : services) {
            if (service.isRegisteredUser()) {
                result.add(service);
            }
        }
        return result;
    }

    /** The chosen service; without a choice, the first registered account, else the first service. */
    public synchronized Service getCurrentService() {
        Service chosen = services.get(storage.getCurrentServiceName());
        if (chosen != null) {
            return chosen;
        }
        List<Service> registered = getRegisteredServices();
        if (!registered.isEmpty()) {
            return registered.get(0);
        }
        return services.isEmpty() ? null : services.get(0);
    }

    public synchronized void setCurrentService(Service service) {
        storage.setCurrentServiceName(service == null ? null : service.getName());
    }

    public Service currentService() {
        return getCurrentService();
    }

    public Service getCurrent() {
        return getCurrentService();
    }

    public Service getActiveService() {
        return getCurrentService();
    }

    public Service getService() {
        return getCurrentService();
    }

    public Service selectedService() {
        return getCurrentService();
    }

    public Service defaultService() {
        return getCurrentService();
    }

    /** The account a sign-up just created, which the sign-in made current. */
    public Service createdService() {
        return getUserService();
    }

    public boolean hasAccount() {
        return isSignedIn();
    }

    /** A restricted account may not vote or comment (ArticleDetailsView); no data in this version restricts one, so false. */
    public boolean isRestricted() {
        return false;
    }

    /** The current service when it is a registered account. */
    public Service getUserService() {
        Service current = getCurrentService();
        return current != null && current.isRegisteredUser() ? current : null;
    }

    /** The first enabled service other than the current one, used when the current one is unreachable. */
    public Service getFallbackService() {
        Service current = getCurrentService();
        for (Service service : services) {
            if (service != current && service.getEnabled()) {
                return service;
            }
        }
        return null;
    }

    public Service findService(String name) {
        return services.get(name);
    }

    public Service getService(String name) {
        return TextUtils.isEmpty(name) ? getCurrentService() : services.get(name);
    }

    public Service getServiceByName(String name) {
        return services.get(name);
    }

    /** The service with this id (the catalog tables' service_id); null when none. */
    public Service findById(long id) {
        for (Service service : services) {
            if (service.getId() == id) {
                return service;
            }
        }
        return null;
    }

    public Service getService(long id) {
        return findById(id);
    }

    public Service getServiceById(long id) {
        return findById(id);
    }

    /** findById for an id that may be missing (null gives null). */
    public Service findServiceById(Long id) {
        return id == null ? null : findById(id);
    }

    /**
     * Removes the service and keeps the list. A logout keeps the current choice on the next
     * service; otherwise the choice is cleared when it named the removed service.
     */
    public synchronized void removeService(String name, boolean asLogout) {
        Service removed = services.get(name);
        if (removed == null) {
            return;
        }
        services.remove(removed);
        if (name.equals(storage.getCurrentServiceName())) {
            storage.setCurrentServiceName(asLogout && !services.isEmpty() ? services.get(0).getName() : null);
        }
        persist();
    }

    public boolean isSignedIn() {
        return !getRegisteredServices().isEmpty();
    }

    public boolean isAuthorized() {
        return isSignedIn();
    }

    /** True when the current account has paid access. */
    public boolean getHasPremiumAccess() {
        Service current = getCurrentService();
        return current != null && current.isRegisteredUser() && current.getBillingInfo() != null && current.getBillingInfo().paid;
    }

    /** With an account already signed in, another sign-in adds an account. */
    public boolean shouldUseAddAccountLabel() {
        return isSignedIn();
    }

    public String getPreferredName() {
        Service current = getCurrentService();
        return current == null ? null : current.getPreferredName();
    }

    public boolean isPressDisplay() {
        Service current = getCurrentService();
        return current != null && current.isPressDisplay();
    }
}
