package stubserver;

/**
 * レシート撮影のアップロード (upload_receipt, multipart の receipt_image)。受け取ったレシートを覚え、
 * 1枚につき {@link #RECEIPT_POINT} ポイントを呼び出し元に付ける。
 */
final class ReceiptActs {

    /** レシート1枚で付くポイント */
    static final int RECEIPT_POINT = 10;

    private ReceiptActs() {
    }

    static void register(StubServer s) {
        s.act("upload_receipt", ReceiptActs::upload);
    }

    private static Xml upload(Req r) {
        byte[] image = r.files().get("receipt_image");
        if (image == null || image.length == 0) {
            return r.error("400", "レシートの画像がありません");
        }
        int id = r.state.next("receipt.id");
        r.state.<String, Integer>map("receipt.sizes").put(String.valueOf(id), image.length);
        CommonActs.pointLog(r).add(new String[] {CommonActs.now(), String.valueOf(RECEIPT_POINT)});
        return r.ok().el("receipt_id", id).el("add_point", RECEIPT_POINT);
    }
}
