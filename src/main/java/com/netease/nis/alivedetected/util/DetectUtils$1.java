package com.netease.nis.alivedetected.util;

import android.content.Context;

import com.netease.nis.alivedetected.AliveDetector;

public final class DetectUtils$1 extends Thread {
    final Context val$context;
    final String val$assetPath;
    final String val$targetPath;

    public DetectUtils$1(final Context context, final String assetPath, final String targetPath) {
        super();
        this.val$context = context;
        this.val$assetPath = assetPath;
        this.val$targetPath = targetPath;
    }

    @Override
    public final void run() {
        DetectUtils.copyAssets(this.val$context, this.val$assetPath, this.val$targetPath);
        AliveDetector.getInstance().assetsCopied = true;
    }
}
