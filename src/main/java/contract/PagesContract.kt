package contract

/** What the pages presenter holds of its view: the page strip (PagesView) implements it. */
interface PagesContract
