package h8;

/**
 * Kotlin's DefaultConstructorMarker under the name that app.widget uses: a type that is only ever
 * passed as null, to tell the companions' public constructors apart.
 */
public final class Marker {
   private Marker() {
   }
}
