/*
 * Builds Typeface objects with the public Font, FontFamily and CustomFallbackBuilder APIs. K0
 * opens each font's descriptor through the ContentResolver, and K0$XI loads each entry from
 * Resources. Both add every font that loads to one FontFamily, skip fonts that fail with
 * IOException, return null if none loaded, and apply the bold and italic bits of style. kM with a
 * resource id loads one font and keeps that font's own style, while the XI overload and the kM
 * overload taking an InputStream always throw RuntimeException.
 */
package com.galleza.soulmatch;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Typeface implementation built on the public Font and FontFamily APIs.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PlaybackStateCompatApi21 extends ResultReceiver {

    @Override
    protected getSavedStateRegistry.XI_3 XI(getSavedStateRegistry.XI_3[] fonts, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    protected Typeface kM(Context context, InputStream is) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface K0(Context context, CancellationSignal cancellationSignal,
            getSavedStateRegistry.XI_3[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        FontFamily.Builder familyBuilder = null;
        for (getSavedStateRegistry.XI_3 font : fonts) {
            // try-with-resources closes the descriptor after the Font is built. A null descriptor
            // is skipped, and so is a FileNotFoundException from openFileDescriptor, since it is
            // an IOException.
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.K0(), "r",
                    cancellationSignal)) {
                if (pfd == null) {
                    continue;
                }
                Font platformFont = new Font.Builder(pfd).setWeight(font.handleMessage())
                        .setSlant(font.XI() ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.kM())
                        .build();
                // The first loaded font seeds the builder, because FontFamily.Builder needs one
                // font to start; later fonts are appended to it.
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(platformFont);
                } else {
                    familyBuilder.addFont(platformFont);
                }
            } catch (IOException ignore) {
                // ignore and try to load the next font.
            }
        }
        // Null when fonts is empty or every font was skipped.
        if (familyBuilder == null) {
            return null;
        }

        // Only the BOLD and ITALIC bits of style count. Typeface.BOLD_ITALIC (3) gives
        // FONT_WEIGHT_BOLD with an italic slant, and 0 gives normal weight, upright.
        int weight = (style & Typeface.BOLD) == 0 ? FontStyle.FONT_WEIGHT_NORMAL
                : FontStyle.FONT_WEIGHT_BOLD;
        int slant = (style & Typeface.ITALIC) == 0 ? FontStyle.FONT_SLANT_UPRIGHT
                : FontStyle.FONT_SLANT_ITALIC;
        FontStyle fs = new FontStyle(weight, slant);
        return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(fs).build();
    }

    @Override
    public Typeface K0$XI(Context context, setState.XI_2 entry, Resources resources,
            int style) {
        setState.handleMessage[] entries = entry.XI();
        FontFamily.Builder familyBuilder = null;
        for (setState.handleMessage ffEntry : entries) {
            try {
                // Unlike K0, each entry here also sets font variation settings. An IOException
                // from build skips only that entry.
                Font platformFont = new Font.Builder(resources, ffEntry.kM())
                        .setWeight(ffEntry.K0())
                        .setSlant(ffEntry.XI$K0$XI() ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(ffEntry.handleMessage())
                        .setFontVariationSettings(ffEntry.K0$XI())
                        .build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(platformFont);
                } else {
                    familyBuilder.addFont(platformFont);
                }
            } catch (IOException ignore) {
                // ignore and try to load the next font.
            }
        }
        // Null when entries is empty or every entry failed to load.
        if (familyBuilder == null) {
            return null;
        }

        int weight = (style & Typeface.BOLD) == 0 ? FontStyle.FONT_WEIGHT_NORMAL
                : FontStyle.FONT_WEIGHT_BOLD;
        int slant = (style & Typeface.ITALIC) == 0 ? FontStyle.FONT_SLANT_UPRIGHT
                : FontStyle.FONT_SLANT_ITALIC;
        FontStyle fs = new FontStyle(weight, slant);
        return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(fs).build();
    }

    @Override
    public Typeface kM(Context context, Resources resources, int id,
            String path, int style) {
        try {
            // style and path are not used: the Typeface takes the font's own style, and a load
            // failure returns null instead of throwing.
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle()).build();
        } catch (IOException e) {
            return null;
        }
    }
}
