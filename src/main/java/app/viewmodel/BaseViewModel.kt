package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<Action : UiEvent, State : UiState, Effect : Event> : ViewModel() {

    /**
     * The initial state is evaluated at once during base construction, before subclass properties
     * are initialized, so createInitialState must not rely on them.
     */
    private val stateFlow: MutableStateFlow<State> = MutableStateFlow(lazy { createInitialState() }.value)

    /* Input action event flow */
    private val actionFlow = MutableSharedFlow<Action>()

    /* Read only action flow, collected into handleAction */
    val readOnlyActionFlow = actionFlow.asSharedFlow()

    /* Output effect event flow */
    private val effectFlow = Channel<Effect>(Channel.CONFLATED)

    /* Read only effect flow */
    val readOnlyEffectFlow = effectFlow.receiveAsFlow()

    /* Read only state flow */
    val readOnlyStateFlow = stateFlow.asStateFlow()

    abstract fun createInitialState(): State

    abstract fun handleAction(action: Action)

    /**
     * Actions are handled one at a time, in order, for the lifetime of viewModelScope.
     */
    init {
        viewModelScope.launch {
            readOnlyActionFlow.collect {
                handleAction(it)
            }
        }
    }

    /* Wrapper to sent actions to handleAction */
    fun setAction(action: Action) {
        // The shared flow has no replay, so an action emitted while nothing collects it is lost.
        viewModelScope.launch { actionFlow.emit(action) }
    }

    /**
     * The channel is conflated: an effect not yet received is replaced by the next one, and each
     * effect reaches only one collector.
     */
    fun setEffect(effect: Effect) {
        viewModelScope.launch { effectFlow.send(effect) }
    }

    fun setState(state: State) {
        stateFlow.value = state
    }

    /** Publishes the current state as changed by [reduce]; callers pass `{ copy(...) }`. */
    fun updateState(reduce: State.() -> State) {
        setState(stateFlow.value.reduce())
    }

    /** Sends a one-off effect, as [setEffect]. */
    fun sendEvent(effect: Effect) = setEffect(effect)

}
