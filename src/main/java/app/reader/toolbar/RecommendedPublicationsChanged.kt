package app.reader.toolbar

/** Posted on the app bus when the stored recommended publications were replaced. */
class RecommendedPublicationsChanged
