package com.galtator.gpdownloader;

public final class BuildConfig {
}
