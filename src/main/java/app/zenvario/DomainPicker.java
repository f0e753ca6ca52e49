/*
 * Singleton that returns a random domain from the list built by DomainListLoader, which runs once
 * on the first pickDomain call through the lazy holder and is cached afterwards.
 */
package app.zenvario;

import java.util.List;

public final class DomainPicker {
   public static final DomainPicker INSTANCE;
   private static final kotlin.Lazy domainsLazy;

   private final List<String> getDomains() {
      return (List) domainsLazy.getValue();
   }

   // Picks a random entry from the configured domain list.
   public final String pickDomain() {
      // The index is drawn from 0 until the list size, so an empty list makes random throw instead
      // of returning a domain.
      int index = kotlin.ranges.RangesKt.random(kotlin.ranges.RangesKt.until(0, this.getDomains().size()), kotlin.random.Random.Default);
      return (String) this.getDomains().get(index);
   }

   private DomainPicker() {
   }

   static {
      DomainPicker picker = new DomainPicker();
      INSTANCE = picker;
      domainsLazy = kotlin.LazyKt.lazy(DomainListLoader.INSTANCE);
   }
}
