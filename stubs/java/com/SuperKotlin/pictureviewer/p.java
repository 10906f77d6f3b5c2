// Stand-in for com.SuperKotlin.pictureviewer.p, the obfuscated PictureConfig of the PictureViewer library;
// its builder is p.a.
package com.SuperKotlin.pictureviewer;

public class p extends PictureConfig {

    public static class a extends PictureConfig.BaseBuilder<a, p> {

        public a() {
            super(new p());
        }
    }
}
