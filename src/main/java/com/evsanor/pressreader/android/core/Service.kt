package com.evsanor.pressreader.android.core

import app.access.AccountState
import dq.DqActivation
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.view.model.UserInfo
import app.di4.AppContainer
import logging.Logger

/**
 * Equality and hash use only id. The url, optedOut and offline setters also save their values to
 * the "services" preferences, under keys built from name.
 */
class Service : Parcelable {
    var id: Long = 0
    lateinit var name: String
    var title: String? = null
    val displayTitle: String
        get() = title ?: name
    @JvmField var code: String? = null
    @JvmField var region: String? = null
    @JvmField var country: String? = null
    var type: AccountType? = null
    @JvmField var loginName: String? = null
    var accessCode: String? = null
    lateinit var activationId: String

    @JvmField var extra: String? = null
    var url: String? = null
        set(value) {
            field = value

            // The key is name + "_url", so name must be set first. If name is uninitialized the
            // setter throws, the error is only logged, and the field still keeps the new value.
            try {
                AppContainer.getInstance()?.serviceRegistry?.let {
                    it.context.getSharedPreferences("services", Context.MODE_PRIVATE)
                        ?.let {
                            it.edit()?.let {
                                it.putString(name + "_url", value)?.apply()
                            }
                        }
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }

    @JvmField var expiry: Long = 0
    @JvmField var fullName: String? = null
    @JvmField var nickname: String? = null
    @JvmField var externalId: String? = null
    var enabled: Boolean = true
    @JvmField var userInfo: UserInfo? = null
    var internalRefNumber: String? = null
    var hasTrial: Boolean = false
    /** A backup server of an offline service: tried for reachability only after the others. */
    var backup: Boolean = false
    var billingInfo: AccountState? = null
    var trialEligibility: TrialEligibilityResponse? = null

    fun toSessionInfo(): DqActivation {
        return DqActivation(name, loginName, accessCode, enabled, url)
    }

    var optedOut = false
        set(value) {
            field = value

            // Stored as name + "_optout". A failure is logged and does not undo the field
            // assignment.
            try {
                AppContainer.getInstance()?.serviceRegistry?.let {
                    it.context.getSharedPreferences("services", Context.MODE_PRIVATE)
                        ?.let {
                            it.edit()?.let {
                                it.putBoolean(name + "_optout", value)?.apply()
                            }
                        }
                }
            } catch (throwable: Throwable) {
                Logger.error(throwable)
            }
        }
    var offline: Boolean = false
        set(value) {
            field = value
            try {
                AppContainer.getInstance()?.serviceRegistry?.let {
                    it.context.getSharedPreferences("services", Context.MODE_PRIVATE)
                        ?.let {
                            it.edit()?.let {
                                it.putBoolean(name + "_offline", value)?.apply()
                            }
                        }
                }
            } catch (throwable: Throwable) {
                Logger.error(throwable)
            }
        }
    @JvmField var timestamp: Long = 0

    enum class AccountType {
        RegisteredUser,
        DeviceAccount
    }

    /**
     * Returns nickname, or else loginName if nickname is empty. Otherwise it returns fullName,
     * which may itself be null or empty.
     */
    fun getPreferredName(): String? {
        if (TextUtils.isEmpty(nickname).not()) {
            return nickname
        }

        return if (TextUtils.isEmpty(loginName).not()) {
            loginName
        } else {
            fullName
        }
    }

    fun isDeviceAccount(): Boolean {
        return type == AccountType.DeviceAccount
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val service = other as Service?

        return id == service!!.id
    }

    override fun hashCode(): Int {
        // Truncates the Long id, so ids 1 and 4294967297 both hash to 1 while still being unequal.
        return id.toInt()
    }

    fun isPressDisplay(): Boolean {
        return name == "PressDisplay.com"
    }

    fun isRegisteredUser(): Boolean {
        return type == AccountType.RegisteredUser
    }

    /** Signed in: the service holds an access code. */
    fun isAuthorized(): Boolean = !accessCode.isNullOrEmpty()

    /** Device ids (advertising and vendor id) go with get-issues requests only to the app's own main service. */
    fun isTrackingAllowed(): Boolean = isPressDisplay()
    /** The app's own main service. */
    val isMain: Boolean get() = isPressDisplay()

    // Names the order and account screens read the fields above under.
    val isOffline: Boolean get() = offline
    /** Suspended: the service is switched off (enabled cleared). */
    val isSuspended: Boolean get() = !enabled
    val isEnabled: Boolean get() = enabled
    /** Co-branded (the app's co-branding flags on, not legacy) and the service grants access: enabled and signed in. */
    val isDalraVanAndHasAccess: Boolean
        get() = AppContainer.instance().appConfiguration.flags.let { it.enabled && !it.legacy } && enabled && isAuthorized()
    /** The profile photo url the sign-in reply gives (stored as photo_url). */
    val avatarUrl: String? get() = externalId
    @get:JvmName("preferredNameValue") val preferredName: String? get() = getPreferredName()
    /** A user profile (and the top-up offer) exists only for a signed-in user account, not a device account. */
    val profileEnabled: Boolean get() = isRegisteredUser()
    fun supportsInstall(): Boolean = isRegisteredUser()
    /** Hotzones are offered where the app's hotzone (mirovik) feature is on. */
    val isMirovikEnabled: Boolean get() = AppContainer.instance().appConfiguration.features.mirovik
    /** A documents service: no data in this version marks one (no field, flag or type), so never; the hub keeps its branches. */
    val isDocuments: Boolean get() = false
    /** Where the service's dq requests (get-issues) go: its session. */
    fun getEndpoint(): DqActivation = toSessionInfo()
    /** No data in this version turns translation off for a whole service (issues carry their own flag). */
    val isTranslationDisabled: Boolean get() = false

    // The old screens' names for the fields above.
    var clientName: String? = null
    var applicationUrl: String? = null
    fun getUserName(): String? = loginName
    fun getActivationNumber(): String? = accessCode
    fun isExplicitlyActivated(): Boolean = isRegisteredUser()
    fun isImplicitlyActivated(): Boolean = isDeviceAccount()
    /** Removes the service from the service manager (and its stored list). */
    fun delete() = AppContainer.instance().serviceManager.removeService(name, false)
    fun setActive() = AppContainer.instance().serviceManager.setCurrentService(this)

    /** True while this is the service manager's current service. */
    val isActive: Boolean get() = AppContainer.instance().serviceManager.getCurrentService() == this

    /** How a service was activated: by the device (Implicit) or by a user account (Explicit). */
    enum class ActivationTypes { Implicit, Explicit }

    /**
     * Fields must be written in exactly the order createFromParcel reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(name)
        // displayTitle is written here, so the restored title equals name whenever title was null.
        dest.writeString(displayTitle)
        dest.writeString(code)
        dest.writeString(region)
        dest.writeString(country)
        type?.let {
            dest.writeInt(it.ordinal) }

        dest.writeString(loginName)
        dest.writeString(accessCode)
        dest.writeString(activationId)
        dest.writeString(extra)
        dest.writeString(url)
        dest.writeInt(if (optedOut) 1 else 0)
        dest.writeLong(expiry)
        dest.writeString(fullName)
        dest.writeString(nickname)
        dest.writeString(externalId)
        dest.writeLong(timestamp)
        dest.writeString(if (userInfo != null) userInfo?.toJsonObject().toString() else "")
        // The value stored in preferences for this name wins over the field. The field is used
        // when the key is missing or the read throws.
        dest.writeString(try {
            AppContainer.getInstance().appContext.getSharedPreferences("services", Context.MODE_PRIVATE).getString(name+"_internalRefNumber", this.internalRefNumber)
        } catch (ex: Throwable){
            Logger.error(ex)
            this.internalRefNumber
        })

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return displayTitle
    }

    companion object CREATOR : Parcelable.Creator<Service> {
        override fun createFromParcel(parcel: Parcel): Service {
            val service = Service()
            service.id = parcel.readLong()
            // name is restored before url and optedOut below, because their setters build
            // preference keys from it.
            parcel.readString()?.let { service.name = it }
            service.title = parcel.readString()
            service.code = parcel.readString()
            service.region = parcel.readString()
            service.country = parcel.readString()
            service.type = AccountType.values()[parcel.readInt()]
            service.loginName = parcel.readString()
            service.accessCode = parcel.readString()
            parcel.readString()?.let { service.activationId = it }
            service.extra = parcel.readString()
            service.url = parcel.readString()
            service.optedOut = parcel.readInt() == 1
            service.expiry = parcel.readLong()
            service.fullName = parcel.readString()
            service.nickname = parcel.readString()
            service.externalId = parcel.readString()
            service.timestamp = parcel.readLong()
            service.userInfo = UserInfo(parcel.readString())
            // Also writes the number back to preferences under name + "_internalRefNumber".
            saveInternalRefNumber(service, parcel.readString())
            return service
        }

        override fun newArray(size: Int): Array<Service?> {
            return arrayOfNulls(size)
        }

        // The old screens' service registry calls, answered by the ServiceManager.
        @JvmStatic
        fun getActive(): Service? = AppContainer.instance().serviceManager.getCurrentService()

        @JvmStatic
        fun get(name: String?): Service? = AppContainer.instance().serviceManager.findService(name)

        @JvmStatic
        fun getServices(): List<Service> = AppContainer.instance().serviceManager.getServices()

        @JvmStatic
        fun getServicesCount(): Int = getServices().size

        @JvmStatic
        fun getImplicitService(): Service? = getServices().firstOrNull { it.isDeviceAccount() }

        @JvmStatic
        fun explicitServiceExists(): Boolean = getServices().any { it.isRegisteredUser() }

        /**
         * Registers an activated service with the ServiceManager (replacing one of that name)
         * and stores it.
         */
        @JvmStatic
        fun create(name: String, clientName: String?, url: String?, applicationUrl: String?, userName: String?,
                   activationNumber: String?, activationType: ActivationTypes, activationId: String?): Service {
            val service = Service()
            service.name = name
            service.clientName = clientName
            service.url = url
            service.applicationUrl = applicationUrl
            service.loginName = userName
            service.accessCode = activationNumber
            service.type = if (activationType == ActivationTypes.Explicit) AccountType.RegisteredUser else AccountType.DeviceAccount
            activationId?.let { service.activationId = it }
            val manager = AppContainer.instance().serviceManager
            manager.services.set(name, service)
            manager.persist()
            return service
        }

        fun saveInternalRefNumber(service: Service, number: String?) {
            service.internalRefNumber = number
            try {
                AppContainer.getInstance().appContext.getSharedPreferences("services", Context.MODE_PRIVATE).edit().putString(service.name+"_internalRefNumber", service.internalRefNumber).apply()
            } catch (ex: Exception) {
                Logger.error(ex) }
        }

    }

}
