// Stand-in for the InstaTag photo-tagging library (com.fentatix.instatag), which no registry serves; written from the app's callers.
package com.fentatix.instatag

/** The second name board/ShowDetailActivity.kt uses for the tag class c_2 (one class, two names). */
typealias Tag = c_2
