/*
 * Adds a clear button to a Material text field: the constructor puts a hidden view into the
 * layout's end icon frame, and onFinishInflate watches the edit text. The button is shown only
 * while the text is non-empty, and clicking it empties the text, which hides it again.
 */
package games.damo.albedor.android.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.R
import org.cocos2dx.lua.R.layout as LayoutIds

class ClearInputLayout : TextInputLayout {

    /**
     * Uses the theme's Material textInputStyle as the default style for XML inflation.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.textInputStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // The end icon frame is private in TextInputLayout, so it is read by reflection
        val field = TextInputLayout::class.java.getDeclaredField("endIconFrame")
        field.isAccessible = true
        val frameLayout = field[this] as FrameLayout

        clearView =
            LayoutInflater.from(this.context).inflate(LayoutIds.albedor_clearview, frameLayout, false)
        frameLayout.addView(clearView)
        clearView.visibility = GONE
        clearView.setOnClickListener { editText?.setText("") }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The edit text is a child added during inflation, so it is only there from this point;
        // without one, no watcher is added and the button stays hidden.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // For example, typing "a" gives length 1 and shows the button, while null text
                // counts as 0.
                if ((charSequence?.length ?: 0) > 0) clearView.visibility = VISIBLE
                else clearView.visibility = GONE
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private lateinit var clearView: View
}
