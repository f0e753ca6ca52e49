package app.request

import app.error.AuthError
import app.error.NetworkError
import app.error.RequestError
import app.error.TimeoutError
import app.error.TokenError
import app.net.http.RestfulResponse
import app.payment.error.InsufficientFundsException
import app.player.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerErrorTest {
    /** A non-2xx answer reaches UdpApiPromise as a failure whose message is the body (DefaultHttpEngine). */
    private fun failure(body: String?) = UdpApiPromise(null).apply { onFailure(Throwable(body)) }.error!!

    private fun answer(status: Int, body: String) = UdpApiPromise(null).apply { onResponse(RestfulResponse(status, body)) }.error!!

    @Test
    fun serverErrorsMapToTheSdksErrors() {
        // Code and message; an extra key other than exp_token, age or available_amount is appended to the message.
        val wrong = failure("""{"exception":{"code":1002,"message":"wrong password"},"extra":{"tries":3}}""")
        assertTrue(wrong is TimeoutError)
        assertEquals("wrong password [extra-tries=3]", wrong.message)
        // exp_token becomes the token of the block errors.
        assertEquals("t1", (failure("""{"exception":{"code":1005,"message":"blocked"},"extra":{"exp_token":"t1"}}""") as TokenError).token)
        // An unmapped code stays an ApiException.
        assertTrue(failure("""{"exception":{"code":4242,"message":"new"}}""") is ApiException)
        // No exception object, a code that is no number, or no JSON: a bad response.
        assertTrue(failure("""{"error":"x"}""") is RequestError)
        assertTrue(failure("""{"exception":{"code":"x","message":"m"}}""") is RequestError)
        assertTrue(answer(200, """{"result":""") is RequestError)
        // An empty answer and a failure without a message.
        assertTrue(answer(204, "") is NetworkError)
        assertTrue(failure(null) is AuthError)
    }
}
