package app.reader.toolbar

/** Posted on the app bus when a trial eligibility check ended without a trial. */
class TrialStateChanged
