package com.evsatro.bbvv.ewer.trtf

/** The bike/walk engine initialised last. */
enum class NaviType { NONE, WALKNAVI, BIKENAVI }
