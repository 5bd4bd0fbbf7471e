/*
 * Builds a JavaScript URL string that puts the page body into exactly one of four text-size
 * classes, chosen from a scale value.
 */
package ae.gov.gallelin;

import androidx.annotation.NonNull;

public class Util {

    /**
     * Removes all four classes first, so only one remains after repeated calls. It then adds one
     * by threshold: above 135 gives xxlarge, above 120 gives xlarge, above 100 gives large, and
     * anything else gives small. Because every test is strict, 130 yields xlarge and exactly 100
     * yields small.
     */
    @NonNull
    public static String generateJSForAddingClassForTextZoom(double textScale) {
        String jsToAddClassForParagraph = "javascript:";
        String[] classNames = new String[]{"small", "large", "xlarge", "xxlarge"};

        // For Each element in classNames list with textSize
        for (String className : classNames) {
            jsToAddClassForParagraph += String.format("document.getElementsByTagName('body')[0].classList.remove('%s');", className);
        }

        // Then Add the respective class based on the textSizeValue
        if (textScale > 135f)
            jsToAddClassForParagraph += String.format("document.getElementsByTagName('body')[0].classList.add('%s');", classNames[3]);
        else if (textScale > 120f)
            jsToAddClassForParagraph += String.format("document.getElementsByTagName('body')[0].classList.add('%s');", classNames[2]);
        else if (textScale > 100f)
            jsToAddClassForParagraph += String.format("document.getElementsByTagName('body')[0].classList.add('%s');", classNames[1]);
        else
            jsToAddClassForParagraph += String.format("document.getElementsByTagName('body')[0].classList.add('%s');", classNames[0]);

        return jsToAddClassForParagraph;
    }
}
