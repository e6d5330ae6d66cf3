import com.calmevia.rsaa.RSAA;

// Encrypts or decrypts one text with the RSAA cipher:
//   java -cp target/classes examples/RsaaExample.java encrypt <text> <key>
//   java -cp target/classes examples/RsaaExample.java decrypt <hex> <key>
public class RsaaExample {
    public static void main(String[] args) throws Exception {
        if (args.length != 3 || !(args[0].equals("encrypt") || args[0].equals("decrypt"))) {
            System.err.println("usage: encrypt <text> <key> | decrypt <hex> <key>");
            System.exit(2);
        }
        RSAA rsaa = new RSAA();
        if (args[0].equals("encrypt"))
            System.out.println(rsaa.encryptText(args[1], args[2]));
        else
            System.out.println(rsaa.decryptText(args[1], args[2]));
    }
}
