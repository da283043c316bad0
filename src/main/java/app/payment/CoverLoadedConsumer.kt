package app.payment

import android.graphics.Bitmap
import android.view.View
import databinding.PremiumConfirmationBinding
import io.reactivex.functions.Consumer

/** Once the issue cover is shown in its card, the card takes the place of the order logo. */
class CoverLoadedConsumer(private val binding: PremiumConfirmationBinding) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        binding.ivOrder.visibility = View.GONE
        binding.cvImageContainer.visibility = View.VISIBLE
    }
}
