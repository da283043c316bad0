package transport

import app.config2.ServerClient
import dq.DqRequest
import dq.DqResponse
import io.reactivex.Single

/** Sends a dq request through the server client; the reply arrives on the io scheduler. */
object DqTransport {
    @JvmStatic
    fun execute(client: ServerClient, request: DqRequest): Single<DqResponse> = client.send(request)
}
