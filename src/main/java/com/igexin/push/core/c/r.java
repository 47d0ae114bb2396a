package com.igexin.push.core.c;

import com.igexin.push.b.d;

class r extends d {
   final h b;
   final String a;

   r(h owner, String value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      h.access$8400(h.a(), this.d, 30, h.access$8500(this.b, this.a));
   }
}
