// Stand-in for androidx.annotation.RecentlyNullable, which no served androidx.annotation jar holds.
package androidx.annotation;

public @interface RecentlyNullable {
}
