// Stand-in for androidx.annotation.RecentlyNonNull, which no served androidx.annotation jar holds.
package androidx.annotation;

public @interface RecentlyNonNull {
}
