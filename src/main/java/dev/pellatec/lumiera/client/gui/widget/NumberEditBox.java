package dev.pellatec.lumiera.client.gui.widget;

import java.math.BigDecimal;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * A themed text field pre-filled with a number. Input is not filtered: screens read the text back
 * with {@code Float.parseFloat} and report text that does not parse.
 */
public class NumberEditBox extends ThemedEditBox {

    public NumberEditBox(Font font, int x, int y, int width, int height, float value, Component message) {
        super(font, x, y, width, height, message);
        // Room for any float written out in full; the vanilla limit of 32 would cut it.
        this.m_94199_(64);
        this.m_94144_(format(value));
    }

    public NumberEditBox(Font font, int x, int y, int width, int height, int value, Component message) {
        super(font, x, y, width, height, message);
        this.m_94144_(Integer.toString(value));
    }

    /**
     * The shortest text that parses back to exactly this float, without an exponent and without
     * trailing zeros: 70.0 gives "70", 0.25 gives "0.25", 1.0E-5 gives "0.00001". Saving an
     * untouched field therefore leaves the value unchanged.
     */
    private static String format(float value) {
        if (!Float.isFinite(value)) return Float.toString(value);
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }
}
