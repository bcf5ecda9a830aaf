/*
 * Stand-in for the support library's FontRequestEmojiCompatConfig (android.support.text.emoji),
 * whose support-emoji artifact is not served here. It asks the font provider named by the
 * FontRequest through FontsContractCompat.
 */
package android.support.text.emoji;

import android.content.Context;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    private final Context context;
    private final FontRequest request;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    void load() throws Exception {
        // Checks only the provider's answer and builds no emoji metadata from the font, which the
        // support library does before reporting success.
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new IllegalStateException("Font provider answered with status " + result.getStatusCode());
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length != 1 || fonts[0].getResultCode() != FontsContractCompat.Columns.RESULT_CODE_OK) {
            throw new IllegalStateException("Font provider returned no usable font");
        }
    }
}
