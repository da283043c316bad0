package app.account2

/** Mapper for the credit-card data of a user profile, handed to the user profile repository (built by CcDataMapperProvider). */
class CcDataMapper
