package app.calretra

import publicationdetails.PublicationDetailsUiState

/** The order button's action (the one the publication details state names); its title follows from it. */
typealias OrderAction = PublicationDetailsUiState.OrderButtonAction

/** The order screen's state is one: the view model's CalreTraState, which OrderStateCollector binds too. */
typealias OrderState = CalreTraState
