package com.zenlabex.biometric.sdk.core.utils
