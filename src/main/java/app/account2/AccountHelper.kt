package app.account2

/** Account-side collaborator handed to the issues repository; the repository reads nothing from it yet. */
class AccountHelper
