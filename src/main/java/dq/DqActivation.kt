/*
 * Holds one activation record: service name, user name, activation number, server URL and a
 * validity flag. Equality and hashing cover all five fields.
 */
package dq

class DqActivation(
    val serviceName: String,
    val userName: String?,
    val activationNumber: String?,
    val isValid: Boolean,
    val serverUrl: String?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DqActivation) return false
        if (serviceName != other.serviceName) return false
        if (userName != other.userName) return false
        if (activationNumber != other.activationNumber) return false
        if (serverUrl != other.serverUrl) return false
        return isValid == other.isValid
    }

    /**
     * Fields are combined with multiplier 31 in the order equals checks them, with null fields
     * counting as 0, so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = serviceName.hashCode()
        result = result * 31 + (userName?.hashCode() ?: 0)
        result = result * 31 + (activationNumber?.hashCode() ?: 0)
        result = result * 31 + (serverUrl?.hashCode() ?: 0)
        result = result * 31 + isValid.hashCode()
        return result
    }

    /**
     * isValid is printed last, although it is the fourth constructor parameter.
     */
    override fun toString(): String =
        "DqActivation(serviceName=$serviceName, userName=$userName, activationNumber=$activationNumber, " +
            "serverUrl=$serverUrl, isValid=$isValid)"
}
