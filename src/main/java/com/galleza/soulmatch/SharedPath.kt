package com.galleza.soulmatch

import android.graphics.Path

// Single Path instance kept for reuse
val sharedPath: Path = Path()
