package data

/** The catalog's publications and issues as the catalog5 screens ask for them: the newspaper table. */
typealias CatalogRepository = app.database.NewspaperDao
